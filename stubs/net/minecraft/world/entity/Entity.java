// Stand-in for Minecraft: the base of every entity: position, motion, rotation, box, passengers, synched data, name, removal, saving.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final RandomSource random = new RandomSource();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    private AABB box;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO;
    protected boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private Component customName;
    private boolean shiftKeyDown, removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        this.defineSynchedData(builder);
        this.entityData = builder.build();
        this.setPos(0, 0, 0);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    public void tick() { }

    public Level level() { return this.level; }
    public UUID getUUID() { return this.uuid; }
    public RandomSource getRandom() { return this.random; }
    public double getX() { return this.x; }
    public double getY() { return this.y; }
    public double getZ() { return this.z; }

    public void setPos(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        double half = this.type.getWidth() / 2.0;
        this.box = new AABB(x - half, y, z - half, x + half, y + this.type.getHeight(), z + half);
    }

    public AABB getBoundingBox() { return this.box; }
    public float getBbHeight() { return this.type.getHeight(); }

    public double distanceToSqr(Entity other) {
        double dx = this.x - other.x, dy = this.y - other.y, dz = this.z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 getDeltaMovement() { return this.deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }
    public boolean onGround() { return this.onGround; }
    /**
     * Always false in this stub; Minecraft checks the fluid around the entity.
     */
    public boolean isInWater() { return false; }
    public boolean isInLava() { return false; }

    public float getYRot() { return this.yRot; }
    public float getYRot(float partialTick) { return this.yRot; }
    public float getXRot() { return this.xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    protected void setRot(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }

    /** Unit vector of the view; yaw 0 faces +Z, positive pitch looks down. */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(this.yRot), pitch = Math.toRadians(this.xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /**
     * True for every entity in this stub; Minecraft's base Entity returns false and lets living
     * entities decide.
     */
    public boolean isPushable() { return true; }
    /**
     * Ignored here; Minecraft pushes both entities apart.
     */
    public void push(Entity entity) { }
    public void push(double x, double y, double z) { this.deltaMovement = this.deltaMovement.add(x, y, z); }
    public void push(Vec3 vector) { this.push(vector.x, vector.y, vector.z); }

    public boolean isVehicle() { return !this.passengers.isEmpty(); }
    public boolean isPassenger() { return this.vehicle != null; }
    public Entity getFirstPassenger() { return this.passengers.isEmpty() ? null : this.passengers.get(0); }
    public LivingEntity getControllingPassenger() { return null; }
    public boolean hasControllingPassenger() { return this.getControllingPassenger() != null; }
    /**
     * Accepts any number of riders here; Minecraft's base class takes a passenger only when it has
     * none.
     */
    protected boolean canAddPassenger(Entity passenger) { return true; }

    /**
     * Unlike Minecraft, it neither leaves a previous vehicle first nor rejects the current vehicle
     * or a loop of riders.
     */
    public boolean startRiding(Entity vehicle) {
        if (!vehicle.canAddPassenger(this)) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public Component getCustomName() { return this.customName; }
    public void setCustomName(Component name) { this.customName = name; }
    /** No client shows names here, so visibility is not kept. */
    public void setCustomNameVisible(boolean visible) { }
    public boolean isShiftKeyDown() { return this.shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public void discard() { this.removed = true; }
    public boolean isRemoved() { return this.removed; }
    public boolean isAlive() { return !this.removed; }

    public String getSoundSource() { return "neutral"; }
    protected void playStepSound(BlockPos pos, BlockState state) { }

    /**
     * Only subclass data is written and read here; Minecraft also saves position, motion, rotation
     * and the UUID.
     */
    public void saveWithoutId(ValueOutput output) { this.addAdditionalSaveData(output); }
    public void load(ValueInput input) { this.readAdditionalSaveData(input); }
    protected void addAdditionalSaveData(ValueOutput output) { }
    protected void readAdditionalSaveData(ValueInput input) { }
}
