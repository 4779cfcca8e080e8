// Stand-in for Minecraft: walks a mob straight toward a spot or an entity (where it is now) until close.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private Vec3 target;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(Entity entity, double speed) {
        this.stop();
        this.targetEntity = entity;
        this.speed = speed;
        // Always true here; Minecraft's moveTo gives false when no path to the target can be
        // found.
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.stop();
        this.target = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public void stop() { this.target = null; this.targetEntity = null; }
    public boolean isDone() { return this.target == null && this.targetEntity == null; }

    /**
     * Steers straight over x and z without pathfinding around blocks, unlike Minecraft's
     * navigation.
     */
    public void tick() {
        if (this.isDone()) return;
        double dx = (this.targetEntity != null ? this.targetEntity.getX() : this.target.x) - this.mob.getX();
        double dz = (this.targetEntity != null ? this.targetEntity.getZ() : this.target.z) - this.mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.5) { this.stop(); return; }
        double step = Math.min(dist, this.speed * this.mob.getSpeed());
        this.mob.setDeltaMovement(dx / dist * step, this.mob.getDeltaMovement().y, dz / dist * step);
    }
}
