// Stand-in for Minecraft: one AI behaviour of a mob.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public abstract boolean canUse();
    public boolean canContinueToUse() { return this.canUse(); }
    public void start() { }
    public void tick() { }
    public void stop() { }
}
