// Stand-in for Minecraft: a mob. With AI it runs its goals and navigation (or its rider's steering), falls and lands;
// without AI it does not move. Now and then it plays its ambient sound.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private boolean noAi, persistenceRequired;
    private int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH, 20.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    protected void registerGoals() { }

    public PathNavigation getNavigation() { return this.navigation; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean isNoAi() { return this.noAi; }
    public void setPersistenceRequired() { this.persistenceRequired = true; }
    /**
     * This stub ties the result to the persistence flag; Minecraft's version returns true and
     * checks persistence separately when despawning.
     */
    public boolean removeWhenFarAway(double distSq) { return !this.persistenceRequired; }

    public final InteractionResult interact(Player player, InteractionHand hand) { return this.mobInteract(player, hand); }
    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    protected SoundEvent getAmbientSound() { return null; }
    protected void tickRidden(Player controller, Vec3 riddenInput) { }
    protected Vec3 getRiddenInput(Player controller, Vec3 selfInput) { return selfInput; }
    protected float getRiddenSpeed(Player controller) { return this.getSpeed(); }

    @Override
    public void tick() {
        super.tick();
        // After 80 quiet ticks, each tick has a 1 in 40 chance; in Minecraft the chance instead
        // grows with the ticks since the last sound.
        if (++this.ambientSoundTime > 80 && this.getRandom().nextInt(40) == 0) {
            this.ambientSoundTime = 0;
            SoundEvent sound = this.getAmbientSound();
            if (sound != null && this.level() instanceof ServerLevel sl) {
                sl.playSound(null, this.getX(), this.getY(), this.getZ(), sound, this.getSoundSource(),
                        this.getSoundVolume(), this.getVoicePitch());
            }
        }
        if (this.noAi) return;
        if (this.getControllingPassenger() instanceof Player rider) {
            Vec3 input = this.getRiddenInput(rider, Vec3.ZERO);
            this.tickRidden(rider, input);
            double speed = this.getRiddenSpeed(rider), yaw = Math.toRadians(this.getYRot());
            // Yaw 0 faces +Z: forward input moves along the facing, sideways input across it.
            this.setDeltaMovement((input.x * Math.cos(yaw) - input.z * Math.sin(yaw)) * speed,
                    this.getDeltaMovement().y, (input.z * Math.cos(yaw) + input.x * Math.sin(yaw)) * speed);
        } else {
            this.goalSelector.tick();
            this.navigation.tick();
        }
        this.move(this.getDeltaMovement().add(0, -0.08, 0));
    }

    /** Moves by the motion, landing on the block below the feet; then drag slows the motion. */
    private void move(Vec3 motion) {
        double x = this.getX() + motion.x, y = this.getY() + motion.y, z = this.getZ() + motion.z;
        BlockPos feet = new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
        // Only the block at the new feet is checked, and only while falling, so walls never stop
        // horizontal motion as Minecraft's collision does.
        VoxelShape shape = this.level().getBlockState(feet).getCollisionShape(this.level(), feet);
        this.onGround = this.verticalCollision = motion.y < 0 && !shape.isEmpty();
        if (this.onGround) y = feet.getY() + shape.max(Direction.Axis.Y);
        this.setPos(x, y, z);
        double drag = this.onGround ? 0.5 : 0.91;
        this.setDeltaMovement(motion.x * drag, this.onGround ? 0 : motion.y * 0.98, motion.z * drag);
    }
}
