package cn.ralrotix.companion.entity;

import cn.ralrotix.companion.assist.RalrotixAssist;
import cn.ralrotix.companion.config.RalrotixConfig;
import cn.ralrotix.companion.manager.RalrotixManager;
import cn.ralrotix.companion.profile.IntimacyLevels;
import cn.ralrotix.companion.profile.ViewerProfile;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The Ralrotix — a small companion bound to exactly one viewer.
 *
 * <p>Name, scale and accessory are derived from the owner's {@link ViewerProfile};
 * movement is vanilla pathfinding.
 */
public class RalrotixEntity extends PathfinderMob {
    private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.defineId(RalrotixEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_ELAPSED = SynchedEntityData.defineId(RalrotixEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_PENDING = SynchedEntityData.defineId(RalrotixEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_SIZE = SynchedEntityData.defineId(RalrotixEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_ACCESSORY = SynchedEntityData.defineId(RalrotixEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_TINT = SynchedEntityData.defineId(RalrotixEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<String> DATA_OWNER = SynchedEntityData.defineId(RalrotixEntity.class, EntityDataSerializers.STRING);

    /** Viewer name of an interaction waiting for the streamer, or null. */
    private String pendingViewer = null;
    /** Tick after which the pending request expires and is rejected. */
    private long pendingExpireTick = -1;

    // Per-ralrotix notification cooldowns.
    private long lastAlertTick = -1, lastPullTick = -1, lastFeedTick = -1;

    /** Owner viewer name. */
    private String ownerNick = "";

    /** Who is carrying this ralrotix, if anyone. */
    private UUID carrierUuid;
    private boolean carriedByStreamer;

    /* ---- 摸鱼小助手 — junk-collecting ---- */
    /** A junk ItemEntity this ralrotix is walking to pick up. */
    private UUID junkTargetId = null;
    /** The single hand slot. EMPTY = nothing carried. Not saved. */
    private ItemStack heldJunk = ItemStack.EMPTY;
    /** Time-bound task deadline; after it the item just persists on the ground. */
    private long junkDeadlineTick = -1;
    /** Nav refresh throttle so we don't re-path every tick. */
    private int junkNavCooldown = 0;
    /** Cooldown timestamp after giving an item, so she doesn't instantly re-collect. */
    private long lastJunkGiveTick = -1;

    /** Airborne after a throw. */
    private boolean thrown = false;
    private int thrownTicks = 0;
    /** Celebratory particle burst after landing from a throw. */
    private int bloomTicks = 0;
    private static final int THROWN_MAX_TICKS = 200; // 10s safety net
    private static final int BLOOM_TICKS = 34;

    public RalrotixEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Together with removeWhenFarAway, this keeps the ralrotix from despawning.
        this.setPersistenceRequired(); // never despawn
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 10.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.27D)
                .add(Attributes.FOLLOW_RANGE, 48.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STATE, RalrotixState.IDLE.id());
        builder.define(DATA_ELAPSED, 0);
        builder.define(DATA_PENDING, 0);
        builder.define(DATA_SIZE, 1.0F);
        builder.define(DATA_ACCESSORY, 0);
        builder.define(DATA_TINT, -1);
        builder.define(DATA_OWNER, "");
    }

    /* --------------------------------------------------------------------- *
     * Owner
     * --------------------------------------------------------------------- */

    /** 所属 viewer 名（empty = 无主）. */
    public String ownerNick() { return this.entityData.get(DATA_OWNER); }

    /** 绑定 owner 并刷新身份. */
    public void setOwner(String nick, int tint) {
        // A null nick is stored as "", which means no owner.
        this.ownerNick = nick == null ? "" : nick;
        this.entityData.set(DATA_OWNER, this.ownerNick);
        this.entityData.set(DATA_TINT, tint);
        this.refreshIdentity();
    }

    /** Re-derive name / accessory / scale from the owner's profile (level changes,
     *  nickname updates). No-op on the client mirror (driven purely by sync data). */
    public void refreshIdentity() {
        if (this.level().isClientSide()) return;
        RalrotixManager mgr = RalrotixManager.current();
        ViewerProfile p = mgr == null ? null : mgr.store().profileOrNull(this.ownerNick());
        // With no profile, or while an egg, health uses level 0.
        applyLevelHealth(p == null || this.getState() == RalrotixState.EGG ? 0 : p.level);
        String label = p == null ? this.ownerNick() : p.label();
        if (label == null || label.isBlank()) {
            this.setCustomName(null);
            this.setCustomNameVisible(false);
            return;
        }
        boolean egg = this.getState() == RalrotixState.EGG;
        String status = p != null && p.dormant ? "（累坏了）" : "";
        boolean showStatus = RalrotixConfig.SHOW_STATUS_NAME.get() && p != null && !egg;
        int nextIntimacy = p == null ? -1 : IntimacyLevels.nextThreshold(p.level);
        // A negative next threshold means the top level is reached. The shown target is then the
        // intimacy for level 20.
        int displayNext = nextIntimacy < 0 ? IntimacyLevels.intimacyForLevel(IntimacyLevels.MAX_LEVEL) : nextIntimacy;
        String stats = showStatus
                ? String.format(Locale.ROOT, "Lv.%d ❤ %d/%d", p.level, p.intimacy, displayNext)
                : "";
        Component name = Component.literal((egg ? label + "的蛋" : label) + status
                + (stats.isEmpty() ? "" : " · " + stats));
        this.setCustomName(name);
        this.setCustomNameVisible(true); // name holds regardless of proximity
        if (p != null) {
            this.setVisualScale(egg ? 0.72F : scaleForLevel(p.level));
            this.setAccessory(egg ? 0 : accessoryFor(p.appearance, p.level));
        }
    }

    /* ---- Appearance ---- */

    public int getTint() { return this.entityData.get(DATA_TINT); }
    public void setTint(int tint) { this.entityData.set(DATA_TINT, tint); }

    public boolean isEgg() { return this.getState() == RalrotixState.EGG; }

    public void beginEgg() {
        this.setState(RalrotixState.EGG);
        this.setNoAi(true);
        this.setVisualScale(0.72F);
        this.getNavigation().stop();
        this.refreshIdentity();
    }

    public void beginHatch() {
        // AI is enabled before the state change, so the hatching ralrotix is no longer counted as
        // sleeping.
        this.setNoAi(false);
        this.setState(RalrotixState.EVOLVE);
        this.refreshIdentity();
    }

    /** 体型随亲密度等级微增（等级上限 20）. */
    public static float scaleForLevel(int level) {
        // Levels are clamped to 0..20. Level 10 gives 1.09 and level 20 gives 1.18.
        return 1.0F + Math.max(0, Math.min(level, IntimacyLevels.MAX_LEVEL)) * 0.009F;
    }

    /** Max health follows the intimacy level; current health is clamped to it. */
    public void applyLevelHealth(int level) {
        if (this.level().isClientSide()) return;
        AttributeInstance health = this.getAttribute(Attributes.MAX_HEALTH);
        if (health == null) return;
        double target = IntimacyLevels.maxHealthForLevel(level);
        // The base value is set only when it actually differs.
        if (Math.abs(health.getBaseValue() - target) > 0.0001D) {
            health.setBaseValue(target);
        }
        // Lowering max health also clamps current health down to it.
        if (this.getHealth() > (float) target) this.setHealth((float) target);
    }

    /** Heal from food, never above max health. */
    public void healFromFeed(float amount) {
        if (this.level().isClientSide() || amount <= 0 || this.isEgg() || !this.isAlive()) return;
        float max = this.getMaxHealth();
        // Healing is capped at max health. At full health nothing is set.
        float next = Math.min(max, this.getHealth() + amount);
        if (next > this.getHealth()) this.setHealth(next);
    }

    /** Accessory id for the viewer's appearance once unlocked; 0 = none. */
    private static int accessoryFor(String appearance, int level) {
        // Below the ACCESSORY unlock level the result is always 0. A null appearance also gives 0.
        if (level < IntimacyLevels.Unlock.ACCESSORY.level()) return 0;
        return switch (appearance == null ? "none" : appearance) {
            case "scarf" -> 1;
            case "ribbon" -> 2;
            case "flower" -> 3;
            default -> 0;
        };
    }

    public RalrotixState getState() { return RalrotixState.fromId(this.entityData.get(DATA_STATE)); }
    public int stateElapsed() { return this.entityData.get(DATA_ELAPSED); }

    public void setState(RalrotixState state) {
        this.entityData.set(DATA_STATE, state.id());
        this.entityData.set(DATA_ELAPSED, 0);
        // refreshIdentity() runs on every state change, so it must never call setState(), or the
        // two would recurse.
        this.refreshIdentity(); // identity follows state
    }

    /** One-shot animation length in ticks, or -1 for ambient states. */
    public static int durationOf(RalrotixState s) {
        return switch (s) {
            case HUG -> 70;
            case SLAP -> 50;
            case PAT -> 60;
            case PLAY -> 90;
            case HAPPY -> 40;
            case SAD -> 90;
            case EVOLVE -> 110;
            default -> -1;
        };
    }

    public int getAccessory() { return this.entityData.get(DATA_ACCESSORY); }
    public void setAccessory(int id) { this.entityData.set(DATA_ACCESSORY, id); }

    public float getVisualScale() { return this.entityData.get(DATA_SIZE); }

    public void setVisualScale(float scale) {
        // Scale is always stored within 0.5..1.5.
        this.entityData.set(DATA_SIZE, Math.max(0.5F, Math.min(scale, 1.5F)));
    }

    /* ---- Request/confirm handshake ---- */

    public boolean isPerforming() {
        return switch (this.getState()) {
            case HUG, SLAP, PAT, PLAY, HAPPY, SAD, EVOLVE -> true;
            default -> false;
        };
    }

    /** True while the ralrotix is committed to something else and can't take requests. */
    public boolean isBusy() {
        return this.pendingViewer != null || this.isPerforming() || this.carrierUuid != null || this.thrown;
    }

    public boolean isCarried() { return this.carrierUuid != null; }
    public UUID carrierUuid() { return this.carrierUuid; }
    public boolean carriedByStreamer() { return this.carriedByStreamer; }

    /** Hand the ralrotix to someone. Egg, thrown, ridden, pending or already-carried are ineligible. */
    public boolean pickUp(ServerPlayer player, boolean streamer) {
        if (this.isEgg() || this.isCarried() || this.isThrown() || this.isVehicle()
                || this.pendingKind() != null || player == null) return false;
        this.carrierUuid = player.getUUID();
        this.carriedByStreamer = streamer;
        this.setState(RalrotixState.CARRIED);
        this.setNoAi(true);
        this.getNavigation().stop();
        // Place it at the carry spot now, so it does not sit at its old position until the next
        // tick.
        Vec3 c = carryPosition(player);
        this.setPos(c.x, c.y, c.z);
        return true;
    }

    /** Carry spot a little ahead of the carrier along its yaw, at chest height. */
    public static Vec3 carryPosition(ServerPlayer carrier) {
        float yaw = carrier.getYRot(1.0F);
        double rad = Math.toRadians(yaw);
        double forward = 0.45;
        // Yaw 0 faces +Z. At yaw 90 the offset is dx = -0.45, dz ≈ 0, which is 0.45 blocks ahead
        // toward -X.
        double dx = -Math.sin(rad) * forward;
        double dz = Math.cos(rad) * forward;
        return new Vec3(carrier.getX() + dx, carrier.getY() + 0.72, carrier.getZ() + dz);
    }

    /** Release. Physics resumes; normal follow logic takes over. */
    public void putDown() {
        this.carrierUuid = null;
        this.carriedByStreamer = false;
        this.setNoAi(false);
        // Set the state only after the carrier is cleared, because naturalState() returns CARRIED
        // while carrierUuid is still set.
        this.setState(naturalState());
        this.snapToGround();
        RalrotixManager mgr = RalrotixManager.current();
        if (mgr != null) mgr.onPutDown(this);
    }

    /** Release a carried ralrotix and set it following again. */
    public void returnToStreamer() {
        if (!this.isCarried()) return;
        this.carrierUuid = null;
        this.carriedByStreamer = false;
        this.setNoAi(false);
        this.setState(RalrotixState.FOLLOW);
        this.snapToGround();
        RalrotixManager mgr = RalrotixManager.current();
        if (mgr != null) mgr.onPutDown(this);
    }

    public boolean throwUnlocked() {
        RalrotixManager mgr = RalrotixManager.current();
        ViewerProfile p = mgr == null ? null : mgr.store().profileOrNull(ownerNick());
        return p != null && p.unlocked(IntimacyLevels.Unlock.THROW);
    }

    public boolean isThrown() { return this.thrown; }

    /** Launch a carried ralrotix along the thrower's look direction, server side only.
     *  Returns true if it launched. */
    public boolean throwFrom(ServerPlayer thrower) {
        if (thrower == null || this.level().isClientSide() || !this.isCarried() || this.isEgg()) return false;
        // Clear the carrier before the flight starts so isCarried() is false on the next tick, and
        // tell the manager as if the ralrotix had been put down.
        this.carrierUuid = null;
        this.carriedByStreamer = false;
        this.setNoAi(false);
        this.thrown = true;
        this.thrownTicks = 0;
        this.setState(RalrotixState.HAPPY);
        Vec3 look = thrower.getLookAngle();
        // Horizontal speed is 1.25 × the look vector. Vertical speed is never below 0.30: looking
        // level gives 0.38, and looking straight down gives max(0.30, -0.47) = 0.30.
        this.setDeltaMovement(look.x * 1.25, Math.max(0.30, look.y * 0.85 + 0.38), look.z * 1.25);
        RalrotixManager mgr = RalrotixManager.current();
        if (mgr != null) mgr.onPutDown(this);
        if (this.level() instanceof ServerLevel sl) {
            sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.FIREWORK_ROCKET_LAUNCH, this.getSoundSource(), 0.9F, 1.35F);
        }
        return true;
    }

    private void tickThrownFlight() {
        this.thrownTicks++;
        // Contact is ignored for the first two flight ticks, so the launch can leave the ground or
        // a wall before touching counts as landing.
        if (this.thrownTicks > 2 && (this.onGround() || this.horizontalCollision
                || this.verticalCollision || this.isInWater() || this.isInLava())) {
            landFromThrow();
            return;
        }
        // THROWN_MAX_TICKS is 200 ticks (10 s). After that the ralrotix lands even if it never
        // touched anything.
        if (this.thrownTicks > THROWN_MAX_TICKS) landFromThrow();
    }

    private void landFromThrow() {
        this.thrown = false;
        this.thrownTicks = 0;
        this.setDeltaMovement(Vec3.ZERO);
        this.setState(RalrotixState.HAPPY);
        this.snapToGround();
        this.bloomTicks = BLOOM_TICKS;
        this.playHappyCall();
        if (this.level() instanceof ServerLevel sl) {
            sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.TOTEM_USE, this.getSoundSource(), 1.1F, 1.0F);
            sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.FIREWORK_ROCKET_BLAST, this.getSoundSource(), 0.9F, 1.2F);
            sl.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, this.getX(), this.getY() + 0.4,
                    this.getZ(), 90, 0.55, 1.0, 0.55, 0.38);
            sl.sendParticles(ParticleTypes.FIREWORK, this.getX(), this.getY() + 0.5,
                    this.getZ(), 70, 1.2, 0.5, 1.2, 0.16);
        }
    }

    private void tickBloom() {
        if (this.bloomTicks <= 0) return;
        this.bloomTicks--;
        if (!(this.level() instanceof ServerLevel sl)) return;
        RandomSource r = this.getRandom();
        double x = this.getX(), y = this.getY() + this.getBbHeight() * 0.6, z = this.getZ();
        // bloomTicks is decremented before these checks, so a 34-tick bloom sees 33..0. Totem
        // particles appear every 2nd tick, firework every 3rd, glow every 6th, and end rod every
        // tick.
        if (this.bloomTicks % 2 == 0) {
            sl.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, x, y, z,
                    10, 0.42, 1.0, 0.42, 0.30);
        }
        if (this.bloomTicks % 3 == 0) {
            sl.sendParticles(ParticleTypes.FIREWORK, x, y + 0.4, z,
                    14, 1.05, 0.30, 1.05, 0.12);
        }
        if (this.bloomTicks % 6 == 0) {
            sl.sendParticles(ParticleTypes.GLOW, x, y, z, 8, 0.75, 0.55, 0.75, 0.02);
        }
        sl.sendParticles(ParticleTypes.END_ROD, x + r.triangle(-0.3, 0.3), y, z + r.triangle(-0.3, 0.3),
                2, 0.05, 0.22, 0.05, 0.01);
    }

    /** Queue a viewer's interaction request and send the ralrotix seeking the streamer. */
    public boolean requestInteract(InteractKind kind, String viewerNick, ServerPlayer streamer) {
        if (this.isBusy() || this.isEgg() || streamer == null) return false;
        this.pendingViewer = viewerNick;
        // The kind is stored as ordinal + 1 so that 0 means no request. Reordering InteractKind
        // changes which kind a stored value points to.
        this.entityData.set(DATA_PENDING, kind.ordinal() + 1);
        // Seconds become ticks at 20 per second. For example, 30 seconds expires 600 ticks after
        // the request.
        this.pendingExpireTick = this.level().getGameTime() + 20L * RalrotixConfig.CONFIRM_SECONDS.get();
        this.setState(RalrotixState.SEEK_HUG);
        this.getNavigation().moveTo(streamer, 1.35D);
        return true;
    }

    public String pendingViewer() { return this.pendingViewer; }
    public int pendingKindId() { return this.entityData.get(DATA_PENDING); }

    public InteractKind pendingKind() {
        int p = this.entityData.get(DATA_PENDING);
        // Only values 1..values().length map back to a kind. 0 and anything out of range give
        // null.
        return (p > 0 && p <= InteractKind.values().length) ? InteractKind.values()[p - 1] : null;
    }

    /** Streamer confirmed: perform the requested animation. Returns the kind. */
    public InteractKind confirm() {
        InteractKind kind = this.pendingKind();
        if (kind == null) return null;
        this.clearPending();
        this.setState(kind.successState());
        return kind;
    }

    /** Streamer rejected (or the request expired): she looks sad and wanders off. */
    public void reject() {
        this.clearPending();
        this.setState(RalrotixState.SAD);
        RandomSource r = this.getRandom();
        // The ralrotix wanders to a random spot −4..4 blocks away on X and Z.
        this.getNavigation().moveTo(this.getX() + r.nextInt(9) - 4, this.getY(), this.getZ() + r.nextInt(9) - 4, 1.0D);
    }

    private void clearPending() {
        this.pendingViewer = null;
        this.entityData.set(DATA_PENDING, 0);
        this.pendingExpireTick = -1;
    }

    /* --------------------------------------------------------------------- *
     * Right-click interaction: carry, throw, feed, pet, confirm/reject.
     * --------------------------------------------------------------------- */

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The client reports SUCCESS so the hand swings. All real decisions are made on the
        // server.
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        RalrotixManager mgr = RalrotixManager.current();
        if (mgr == null) return InteractionResult.PASS;

        boolean streamer = mgr.isStreamer(sp);
        if (this.isCarried()) {
            // Only the carrier or the streamer may act on a carried ralrotix.
            if (!sp.getUUID().equals(this.carrierUuid) && !streamer) return InteractionResult.PASS;
            // If the throw is locked or fails, the shift-click falls through and puts the ralrotix
            // down instead.
            if (sp.isShiftKeyDown() && this.tryThrow(sp)) return InteractionResult.SUCCESS;
            this.putDown();
            sp.sendOverlayMessage(Component.translatable("ralrotix.prompt.putdown", this.ownerNick()));
            return InteractionResult.SUCCESS;
        }
        if (this.isThrown()) return InteractionResult.PASS;
        if (this.isVehicle()) return InteractionResult.PASS;
        if (!mgr.isEnabled()) { sp.sendOverlayMessage(Component.translatable("ralrotix.hint.disabled")); return InteractionResult.SUCCESS; }

        // 休眠检查
        ViewerProfile owner = mgr.store().profileOrNull(this.ownerNick());
        if (owner != null && (owner.dormant || owner.needsRevive)) {
            sp.sendOverlayMessage(Component.translatable("ralrotix.hint.dormant"));
            return InteractionResult.SUCCESS;
        }

        // 主播交互
        if (streamer && !sp.isSpectator()) {
            InteractKind kind = this.pendingKind();
            if (kind != null) {
                if (sp.isShiftKeyDown()) mgr.rejectInteraction(this, kind);
                else mgr.confirmInteraction(this, kind);
                return InteractionResult.SUCCESS;
            }
            if (this.isEgg()) { sp.sendOverlayMessage(Component.translatable("ralrotix.hint.egg")); return InteractionResult.SUCCESS; }
            if (sp.isShiftKeyDown()) {
                this.putDown();
                sp.sendOverlayMessage(Component.translatable("ralrotix.prompt.putdown", this.ownerNick()));
                return InteractionResult.SUCCESS;
            }
            ItemStack held = sp.getItemInHand(hand);
            // Food is recognised by its EAT use animation, not by item type.
            if (!held.isEmpty() && held.getUseAnimation() == ItemUseAnimation.EAT) {
                mgr.feedRalrotix(this, sp, held);
                return InteractionResult.SUCCESS;
            }
            this.pickUp(sp, true);
            mgr.onCarried(this);
            sp.sendOverlayMessage(Component.translatable("ralrotix.prompt.carried", this.ownerNick()));
            return InteractionResult.SUCCESS;
        }

        // 普通 viewer：Shift 时不交互。
        if (sp.isShiftKeyDown()) return InteractionResult.PASS;
        if (this.isEgg()) return InteractionResult.PASS;
        // A viewer carries the ralrotix only with both hands empty. Holding anything pets it
        // instead.
        if (sp.getMainHandItem().isEmpty() && sp.getOffhandItem().isEmpty()) {
            if (!this.pickUp(sp, false)) return InteractionResult.PASS;
            mgr.onCarried(this);
            sp.sendOverlayMessage(Component.translatable("ralrotix.prompt.carried", this.ownerNick()));
            return InteractionResult.SUCCESS;
        }
        mgr.petRalrotix(this, sp, false);
        return InteractionResult.SUCCESS;
    }

    private boolean tryThrow(ServerPlayer player) {
        if (!this.throwUnlocked()) {
            player.sendOverlayMessage(Component.translatable("ralrotix.hint.throw.locked", IntimacyLevels.Unlock.THROW.level()));
            return false;
        }
        if (!this.throwFrom(player)) return false;
        player.sendOverlayMessage(Component.translatable("ralrotix.prompt.thrown", this.ownerNick()));
        return true;
    }

    /* --------------------------------------------------------------------- *
     * Tick
     * --------------------------------------------------------------------- */

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) return; // client is a pure mirror of sync data

        // Incremented every server tick, including while thrown or carried.
        this.entityData.set(DATA_ELAPSED, this.entityData.get(DATA_ELAPSED) + 1);

        // Airborne throw flight owns the creature exclusively until landing.
        if (this.thrown) {
            tickThrownFlight();
            return;
        }
        if (this.bloomTicks > 0) tickBloom();

        // While carried, track the live carrier; a missing or dead carrier releases it.
        if (this.isCarried()) {
            RalrotixManager mgr = RalrotixManager.current();
            // A carrier that is gone or dead releases the ralrotix. The rest of the tick then runs
            // as usual, with no early return.
            ServerPlayer carrier = mgr == null ? null : mgr.player(this.carrierUuid);
            if (carrier == null || !carrier.isAlive()) {
                this.putDown();
            } else {
                Vec3 carryPos = carryPosition(carrier);
                this.setPos(carryPos.x, carryPos.y, carryPos.z);
                // Velocity is zeroed each tick so physics from super.tick() cannot pull it away
                // from the carry spot.
                this.setDeltaMovement(0, 0, 0);
                return;
            }
        }

        // Expired request: reject it and report the timeout.
        if (this.pendingExpireTick > 0 && this.level().getGameTime() > this.pendingExpireTick) {
            // Read the kind and viewer before reject(), because reject() clears both.
            InteractKind kind = this.pendingKind();
            String nick = this.pendingViewer;
            this.reject();
            if (this.level() instanceof ServerLevel) {
                RalrotixManager mgr = RalrotixManager.current();
                if (mgr != null && kind != null) mgr.onTimeout(nick, kind);
            }
        }

        // 摸鱼小助手 — time-bound junk pickup / delivery (entity AI only; no storage scan).
        this.tickJunkTask();
        this.tickRalrotixSeparation();

        // One-shot animation ends → settle into the state's natural loop.
        int dur = durationOf(this.getState());
        // The animation ends once elapsed ticks exceed its duration, so HUG plays for 71 ticks.
        if (dur > 0 && this.stateElapsed() > dur) {
            this.setState(this.naturalState());
        }
    }

    /* --------------------------------------------------------------------- *
     * 摸鱼小助手 — junk pickup / delivery
     * --------------------------------------------------------------------- */

    /** True while she has an unresolved hand or a target. */
    public boolean hasAssistTask() { return this.junkTargetId != null || !this.heldJunk.isEmpty(); }

    /** Assign one junk target. No-op if busy/asleep/carried. */
    public boolean assignJunkTarget(ItemEntity item) {
        if (item == null || !item.isAlive() || this.hasAssistTask() || this.isSleeping() || this.isCarried()) return false;
        this.junkTargetId = item.getUUID();
        // 600 ticks = 30 s to reach the item.
        this.junkDeadlineTick = this.level().getGameTime() + 600; // 30s hard limit
        this.junkNavCooldown = 0;
        return true;
    }

    /** Cooldown gate: free hand, not just-gave. */
    public boolean canAssignJunk(long gameTime) {
        // lastJunkGiveTick < 0 means nothing has been given yet. Otherwise 120 ticks (6 s) must
        // pass since the last hand-over.
        return !this.hasAssistTask() && (this.lastJunkGiveTick < 0 || gameTime >= this.lastJunkGiveTick + 120);
    }

    private void tickJunkTask() {
        if (!(this.level() instanceof ServerLevel sl) || !this.hasAssistTask()) return;
        RalrotixManager mgr = RalrotixManager.current();
        ServerPlayer streamer = mgr == null ? null : mgr.streamerFor(this.ownerNick());
        // Any failed condition cancels the task and drops a held item at the ralrotix.
        boolean alive = mgr != null && mgr.isEnabled() && streamer != null && streamer.level() == sl
                && !streamer.isSpectator() && !this.isEgg() && !this.isCarried() && !this.isSleeping();
        if (!alive) { this.cancelJunkTask(true); return; }

        if (!this.heldJunk.isEmpty()) {
            // Delivering to the streamer; dropped at their feet if the inventory is full.
            if (this.distanceToSqr(streamer) <= 1.8 * 1.8) {
                // The name is copied before add(), because a successful add can leave the stack
                // empty.
                Component name = this.heldJunk.getHoverName().copy();
                ItemStack out = this.heldJunk;
                this.heldJunk = ItemStack.EMPTY;
                this.junkTargetId = null;
                this.lastJunkGiveTick = sl.getGameTime();
                // If the inventory cannot take the stack, it drops at the streamer's feet.
                if (!streamer.getInventory().add(out)) streamer.drop(out, false, Prediction.SERVER_ONLY);
                if (!this.isPerforming()) this.setState(RalrotixState.HAPPY);
                this.playHappyCall();
                streamer.sendOverlayMessage(Component.translatable("ralrotix.prompt.junk", name.getString()));
            } else if (--this.junkNavCooldown <= 0) {
                this.junkNavCooldown = 8;
                this.getNavigation().moveTo(streamer, 1.15D);
            }
            return;
        }

        // Seeking a target.
        if (this.junkTargetId == null) return;
        if (sl.getGameTime() > this.junkDeadlineTick) { // timed out → just persist, give up
            this.junkTargetId = null;
            this.junkDeadlineTick = -1;
            return;
        }
        Entity e = sl.getEntity(this.junkTargetId);
        if (!(e instanceof ItemEntity it) || !it.isAlive() || it.getItem().isEmpty()
                || !RalrotixAssist.isWhitelisted(it.getItem())) {
            this.junkTargetId = null; // despawned / taken / rule false
            this.junkDeadlineTick = -1;
            return;
        }
        // Pickup happens within 0.9 blocks of the item.
        if (this.distanceToSqr(it) <= 0.9 * 0.9) {
            // The whole ground stack is carried, at any count, and the ground entity is removed.
            this.heldJunk = it.getItem().copy(); // ground item consumed 1:1
            it.discard();
            this.junkTargetId = null;
            // The cooldown is reset so the delivery path starts on the next tick.
            this.junkNavCooldown = 0;
            // falls to delivery next tick
        } else if (--this.junkNavCooldown <= 0) {
            this.junkNavCooldown = 8;
            this.getNavigation().moveTo(it.getX(), it.getY(), it.getZ(), 1.25D);
        }
    }

    /** Stop seeking and clear the hand, optionally dropping what she holds. */
    public void cancelJunkTask(boolean dropHeld) {
        this.junkTargetId = null;
        this.junkDeadlineTick = -1;
        this.junkNavCooldown = 0;
        if (dropHeld && !this.heldJunk.isEmpty() && this.level() instanceof ServerLevel sl) {
            ItemEntity drop = new ItemEntity(sl, this.getX(), this.getY() + 0.2, this.getZ(), this.heldJunk);
            drop.setDefaultPickUpDelay();
            sl.addFreshEntity(drop);
        }
        // When dropHeld is false the held stack is not placed in the world. Waking calls this with
        // false.
        this.heldJunk = ItemStack.EMPTY;
    }

    /** Nudge overlapping ralrotix apart. */
    private void tickRalrotixSeparation() {
        if (this.isEgg() || this.isCarried() || this.isSleeping() || this.isPassenger()) return;
        // The inflated box only gathers candidates. The exact overlap is tested below.
        List<RalrotixEntity> others = this.level().getEntitiesOfClass(RalrotixEntity.class,
                this.getBoundingBox().inflate(0.35), other -> other != this
                        && !other.isEgg() && !other.isCarried());
        for (RalrotixEntity other : others) {
            if (!this.getBoundingBox().intersects(other.getBoundingBox())) continue;
            double dx = this.getX() - other.getX();
            double dz = this.getZ() - other.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Centres that coincide get a random direction, which avoids dividing by zero.
            if (dist < 0.001) {
                dx = this.getRandom().nextDouble() - 0.5;
                dz = this.getRandom().nextDouble() - 0.5;
                dist = Math.sqrt(dx * dx + dz * dz);
            }
            double push = 0.025;
            // Velocity is changed directly because push() is overridden to do nothing. Each
            // overlapping neighbour adds 0.025 horizontally, and several neighbours add up.
            this.setDeltaMovement(this.getDeltaMovement().add(dx / dist * push, 0, dz / dist * push));
        }
    }

    /** Drop onto the first solid block within 12 below, if airborne. */
    private void snapToGround() {
        if (!(this.level() instanceof ServerLevel sl) || this.onGround()
                || this.isPassenger() || this.isInWater() || this.isInLava()) return;
        double feet = this.getBoundingBox().minY;
        int x = Mth.floor(this.getX());
        int z = Mth.floor(this.getZ());
        // The scan starts just below the feet and checks 13 blocks (dy 0..12).
        int baseY = Mth.floor(feet - 0.001D);
        for (int dy = 0; dy <= 12; dy++) {
            BlockPos pos = new BlockPos(x, baseY - dy, z);
            VoxelShape shape = sl.getBlockState(pos).getCollisionShape(sl, pos);
            if (shape.isEmpty()) continue;
            double top = pos.getY() + shape.max(Direction.Axis.Y);
            // It only moves the ralrotix down onto a surface. The first block with a collision shape
            // ends the search, even when its top is above the feet.
            if (top <= feet + 0.05D) {
                this.setPos(this.getX(), top + 0.01D, this.getZ());
                this.setDeltaMovement(Vec3.ZERO);
            }
            return;
        }
    }

    /** Ambient baseline when nothing is pinned: sleep when the owner isn't online,
     *  is spectating or is marked sleeping; otherwise follow. */
    public RalrotixState naturalState() {
        // Carried takes precedence over egg.
        if (this.isEgg() || this.isCarried()) return this.isCarried() ? RalrotixState.CARRIED : RalrotixState.EGG;
        if (this.level() instanceof ServerLevel) {
            RalrotixManager mgr = RalrotixManager.current();
            if (mgr != null) {
                ServerPlayer owner = mgr.streamerFor(this.ownerNick());
                // Without a server level or a manager, the ralrotix falls back to FOLLOW.
                if (owner == null || owner.isSpectator() || mgr.isSleepingOwner(this.ownerNick())) {
                    return RalrotixState.SLEEP;
                }
            }
        }
        return RalrotixState.FOLLOW;
    }

    /** Park or wake the ralrotix. */
    public void setSleeping(boolean sleeping) {
        if (sleeping && this.thrown) return;
        // A ridden ralrotix is never put to sleep.
        if (sleeping && this.hasControllingPassenger()) return; // never stop the pet under the rider
        // Falling asleep drops what she holds. Waking clears the hand without dropping it.
        this.cancelJunkTask(sleeping); // 入睡 → 掉落持有物、停止寻物
        this.setNoAi(sleeping);
        if (sleeping) {
            this.getNavigation().stop();
            this.snapToGround();
            if (this.getState() != RalrotixState.SLEEP) this.setState(RalrotixState.SLEEP);
        } else if (this.getState() == RalrotixState.SLEEP) {
            this.setState(RalrotixState.FOLLOW);
        }
    }

    public boolean isSleeping() {
        // Any no-AI ralrotix that is not an egg counts as sleeping, and that includes one being
        // carried, since pickUp() turns AI off. Junk assignment, separation and ambient sounds
        // therefore treat a carried ralrotix as asleep.
        return this.getState() == RalrotixState.SLEEP || (this.isNoAi() && !this.isEgg());
    }

    /* ---- Goals ---- */

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new RalrotixFollowGoal(this));
        // Ambience only — no wandering goals.
        this.goalSelector.addGoal(4, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean removeWhenFarAway(double distSq) { return false; }

    @Override
    public boolean isPushable() { return false; }

    /** Ignores damage unless the config allows it or the source bypasses invulnerability. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Sources tagged to bypass invulnerability always get through.
        if (!RalrotixConfig.CAN_BE_DAMAGED.get() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    /* ---- The ralrotix neither pushes nor is pushed by other entities ---- */

    @Override
    public void push(Entity entity) { }

    @Override
    public void push(double x, double y, double z) { }

    @Override
    public void push(Vec3 vector) { }

    @Override
    protected void pushEntities() { }

    /*
     * Rideable by players while awake, hatched and not carried; the rider's
     * aim steers.
     */

    @Override
    public LivingEntity getControllingPassenger() {
        return this.getFirstPassenger() instanceof Player player
                ? player : super.getControllingPassenger();
    }

    @Override
    public boolean canAddPassenger(Entity passenger) {
        // No-AI excludes sleeping and carried ralrotix as mounts.
        return passenger instanceof Player
                && !this.isEgg() && !this.isNoAi() && !this.isCarried();
    }

    @Override
    protected void tickRidden(Player controller, Vec3 riddenInput) {
        // Pitch is halved, and yaw follows the rider exactly.
        this.setRot(controller.getYRot(), controller.getXRot() * 0.5F);
        this.yHeadRot = this.getYRot();
        this.yBodyRot = this.getYRot();
        this.yRotO = this.getYRot();
    }

    @Override
    protected Vec3 getRiddenInput(Player controller, Vec3 selfInput) {
        float side = controller.xxa * 0.6F;
        float forward = controller.zza;
        // Backward input is damped.
        if (forward <= 0.0F) forward *= 0.3F;
        return new Vec3(side, 0.0, forward);
    }

    @Override
    protected float getRiddenSpeed(Player controller) {
        return this.getSpeed() * 1.1F;
    }

    /* ---- Persistence ---- */

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("tzOwner", this.ownerNick);
        output.putInt("tzState", this.getState().id());
        output.putInt("tzTint", this.getTint());
        output.putFloat("tzSize", this.getVisualScale());
        output.putInt("tzAccessory", this.getAccessory());
        output.putBoolean("tzNoAi", this.isNoAi());
        output.putString("tzCarrier", this.carrierUuid == null ? "" : this.carrierUuid.toString());
        output.putBoolean("tzCarrierStreamer", this.carriedByStreamer);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.ownerNick = input.getStringOr("tzOwner", "");
        this.entityData.set(DATA_OWNER, this.ownerNick);
        // State is written directly, not through setState(). Identity is refreshed once, below.
        this.entityData.set(DATA_STATE, input.getIntOr("tzState", RalrotixState.IDLE.id()));
        this.entityData.set(DATA_TINT, input.getIntOr("tzTint", -1));
        this.entityData.set(DATA_SIZE, input.getFloatOr("tzSize", 1.0F));
        this.entityData.set(DATA_ACCESSORY, input.getIntOr("tzAccessory", 0));
        this.setNoAi(input.getBooleanOr("tzNoAi", false));
        String carrier = input.getStringOr("tzCarrier", "");
        // A malformed stored UUID is treated as not carried.
        try {
            this.carrierUuid = carrier.isBlank() ? null : UUID.fromString(carrier);
        } catch (RuntimeException ignored) {
            this.carrierUuid = null;
        }
        this.carriedByStreamer = input.getBooleanOr("tzCarrierStreamer", false);
        // Refresh after owner and state are restored, so the name and health match the saved data.
        this.refreshIdentity();
        // Settle onto the ground after loading.
        if (!this.isCarried() && !this.isEgg()) this.snapToGround();
    }

    /* ---- Sound ---- */

    private static final SoundEvent[] SOFT_CALLS = {
            SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM,
            SoundEvents.ALLAY_AMBIENT_WITH_ITEM,
    };

    @Override
    protected SoundEvent getAmbientSound() {
        // An egg, a sleeping ralrotix or any no-AI ralrotix (carried included) makes no ambient sound.
        if (this.isEgg() || this.getState() == RalrotixState.SLEEP || this.isNoAi()) return null;
        return SOFT_CALLS[this.getRandom().nextInt(SOFT_CALLS.length)];
    }

    /** Urgent call tone. */
    public void playUrgentCall() {
        if (this.level() instanceof ServerLevel sl) {
            sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.CAT_HISS_BABY, this.getSoundSource(),
                    0.7F, this.callPitch(1.4F));
        }
    }

    /** Bright happy call tone. */
    public void playHappyCall() {
        if (this.level() instanceof ServerLevel sl) {
            sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.CAT_PURREOW_BABY, this.getSoundSource(),
                    0.8F, this.callPitch(1.15F));
        }
    }

    /** 解锁叫声后按 callStyle 调整音高. */
    private float callPitch(float base) {
        RalrotixManager mgr = RalrotixManager.current();
        ViewerProfile p = mgr == null ? null : mgr.store().profileOrNull(this.ownerNick());
        if (p == null || !p.unlocked(IntimacyLevels.Unlock.CALL)) return base;
        // With CALL unlocked, the happy call at base 1.15 becomes about 1.36 for lively and about
        // 0.97 for tiny.
        return switch (p.callStyle) {
            case "lively" -> base * 1.18F;
            case "tiny" -> base * 0.84F;
            default -> base;
        };
    }

    @Override
    protected float getSoundVolume() { return 0.6F; }

    /** 声音音高，随叫声风格调整。 */
    public float getVoicePitch() { return callPitch(1.25F); }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) { /* no clicky footsteps */ }

    /* ---- Per-ralrotix cooldowns ---- */

    /** Per-ralrotix cooldown for alerts. */
    public boolean canAlert(long gameTime, int cooldownSeconds) {
        // A tick of 0 or less means no alert yet. A passing check records the time, so calling
        // this uses up the cooldown. For example, 30 s is 600 ticks.
        if (this.lastAlertTick > 0 && gameTime - this.lastAlertTick < cooldownSeconds * 20L) return false;
        this.lastAlertTick = gameTime;
        return true;
    }

    /** Per-ralrotix cooldown for pulls. */
    public boolean canPull(long gameTime, int cooldownSeconds) {
        // Same rule as canAlert: a passing check starts the cooldown.
        if (this.lastPullTick > 0 && gameTime - this.lastPullTick < cooldownSeconds * 20L) return false;
        this.lastPullTick = gameTime;
        return true;
    }

    /** Hard gate so rapid right-clicks never stack: 5-second spacing. */
    public boolean canFeed(long gameTime) {
        // 100 ticks = 5 s. A passing check records the feed time.
        if (gameTime - this.lastFeedTick < 100) return false;
        this.lastFeedTick = gameTime;
        return true;
    }
}
