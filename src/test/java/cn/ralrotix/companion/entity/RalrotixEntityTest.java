/*
 * Exercises ralrotix behaviour end to end through clicks, ticks and posted events on a fresh
 * server for each test. It covers name and stats tied to the owner's level, egg and hatch,
 * streamer-confirmed requests and their timeout, carrying and throwing, feeding, petting, riding,
 * saving, damage, calls and cooldowns. Expected numbers follow from the level curve, the manager's
 * intimacy constants and the config defaults, so changing any of those shows up here.
 */
package cn.ralrotix.companion.entity;

import static cn.ralrotix.companion.entity.RalrotixState.*;
import static org.junit.jupiter.api.Assertions.*;

import cn.ralrotix.companion.ModTest;
import cn.ralrotix.companion.RalrotixCompanion;
import cn.ralrotix.companion.config.RalrotixConfig;
import cn.ralrotix.companion.manager.RalrotixManager;
import cn.ralrotix.companion.profile.ViewerProfile;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.storage.MapValueStore;
import org.junit.jupiter.api.Test;

class RalrotixEntityTest extends ModTest {
    private static String name(RalrotixEntity r) { return r.getCustomName().getString(); }

    private static int intimacy(String nick) { return RalrotixManager.current().store().profileOrNull(nick).intimacy; }

    @Test
    void nameScaleHealthAndAccessoryFollowTheOwnersLevel() {
        profile("Alice", 4).appearance = "scarf";
        RalrotixEntity r = this.summon("Alice", 1, 1);
        // Level 4 is seeded at 160 intimacy, and the next threshold is 10·5² = 250; max health is
        // 10 + 4 = 14.
        assertEquals("Alice · Lv.4 ❤ 160/250", name(r));
        assertEquals(14, r.getMaxHealth());
        assertEquals(1.036F, r.getVisualScale(), 1e-6);
        // The scarf is already chosen, but the accessory stays 0 until the ACCESSORY unlock at
        // level 5.
        assertEquals(0, r.getAccessory());
        profile("Alice", 5);
        r.refreshIdentity();
        assertEquals(1, r.getAccessory());
        profile("Alice", 20);
        r.refreshIdentity();
        // At the top level both sides show that level's own threshold, 10·20² = 4000.
        assertEquals("Alice · Lv.20 ❤ 4000/4000", name(r));
    }

    @Test
    void eggStaysPutThenHatchPlaysEvolveAndSettles() {
        profile("Alice", 6);
        RalrotixEntity r = this.summon("Alice", 8, 0);
        r.beginEgg();
        assertEquals("Alice的蛋", name(r));
        // An egg uses the level-0 maximum health of 10, whatever the owner's level.
        assertEquals(10, r.getMaxHealth());
        this.tick(40);
        assertEquals(EGG, r.getState());
        // Forty ticks later the egg is still at x = 8, so it does not walk to the streamer.
        assertEquals(8, r.getX());
        r.beginHatch();
        assertEquals(EVOLVE, r.getState());
        this.tick(RalrotixEntity.durationOf(EVOLVE) + 1);
        assertEquals(FOLLOW, r.getState());
        // After hatching, the owner's level 6 applies: 10 + 6 = 16.
        assertEquals(16, r.getMaxHealth());
    }

    @Test
    void streamerConfirmsOrRejectsARequestAndSilenceRejectsIt() {
        RalrotixEntity r = this.summon("Alice", 1, 1);
        // Level 0 with 8 intimacy, so the confirm bonus of 5 crosses the level-1 threshold of 10.
        profile("Alice", 0).intimacy = 8;
        assertTrue(r.requestInteract(InteractKind.HUG, "Bob", this.streamer));
        assertEquals(SEEK_HUG, r.getState());
        // A second request is refused while one is pending.
        assertFalse(r.requestInteract(InteractKind.PAT, "Carol", this.streamer));
        ServerPlayer bob = this.join("Bob");
        click(bob, r);
        assertFalse(r.isCarried());
        // While a request is pending, a viewer's click neither carries the ralrotix nor sends a
        // message.
        assertTrue(bob.overlayMessages.isEmpty());
        click(this.streamer, r);
        assertEquals(HUG, r.getState());
        // 8 + 5 = 13 gives level 1, and the next threshold is 10·2² = 40.
        assertEquals("Alice · Lv.1 ❤ 13/40", name(r));
        this.tick(RalrotixEntity.durationOf(HUG) + 1);

        r.requestInteract(InteractKind.SLAP, "Bob", this.streamer);
        this.streamer.setShiftKeyDown(true);
        click(this.streamer, r);
        assertEquals(SAD, r.getState());
        // Rejecting with a shift-click adds no intimacy.
        assertEquals(13, intimacy("Alice"));
        this.tick(RalrotixEntity.durationOf(SAD) + 1);

        r.requestInteract(InteractKind.PLAY, "Bob", this.streamer);
        // Twenty ticks per second times the confirm window, 30 seconds by default, gives 601
        // ticks, one past the deadline.
        this.tick(20 * RalrotixConfig.CONFIRM_SECONDS.get() + 1);
        // After the timeout the state reads SAD and the pending kind is cleared; the streamer gets
        // the timeout key with the viewer and the kind's name.
        assertEquals(SAD, r.getState());
        assertNull(r.pendingKind());
        assertEquals("ralrotix.prompt.timeout[Bob, PLAY]", lastMessage(this.streamer));
    }

    @Test
    void carriedAtTheChestPutDownByAClickAndDroppedWhenTheCarrierLeaves() {
        RalrotixEntity r = this.summon("Alice", 1, 1);
        click(this.streamer, r);
        assertEquals(CARRIED, r.getState());
        this.streamer.setPos(5, 0, 5);
        this.streamer.setYRot(90);
        this.tick(1);
        // With yaw 90 the carrier faces −x, so 4.55 is 0.45 blocks ahead of x = 5; 0.72 is the
        // chest height.
        assertEquals(4.55, r.getX(), 1e-6);
        assertEquals(0.72, r.getY(), 1e-6);
        click(this.streamer, r);
        assertFalse(r.isCarried());
        assertEquals(FOLLOW, r.getState());
        assertEquals("ralrotix.prompt.putdown[Alice]", lastMessage(this.streamer));
        // Putting it down drops it back to the ground.
        assertTrue(r.getY() < 0.02);

        ServerPlayer bob = this.join("Bob");
        click(bob, r);
        assertTrue(r.isCarried());
        assertFalse(r.carriedByStreamer());
        this.server.getPlayerList().remove(bob);
        this.tick(1);
        // Within one tick of the carrier leaving the player list, the ralrotix is no longer
        // carried.
        assertFalse(r.isCarried());
    }

    @Test
    void shiftClickThrowsOnceUnlockedAndItLandsHappy() {
        RalrotixEntity r = this.summon("Alice", 1, 1);
        profile("Alice", 7);
        click(this.streamer, r);
        this.streamer.setShiftKeyDown(true);
        click(this.streamer, r);
        assertFalse(r.isCarried());
        assertFalse(r.isThrown());
        // Level 7 is below the THROW unlock at 8, so the ralrotix is neither dropped nor thrown;
        // the hint is at index 1 because the carry click sent the first message.
        assertEquals("ralrotix.hint.throw.locked[8]", this.streamer.overlayMessages.get(1).getString());

        profile("Alice", 8);
        this.streamer.setShiftKeyDown(false);
        click(this.streamer, r);
        this.streamer.setShiftKeyDown(true);
        click(this.streamer, r);
        assertTrue(r.isThrown());
        assertEquals("ralrotix.prompt.thrown[Alice]", lastMessage(this.streamer));
        this.tickUntil(() -> !r.isThrown());
        assertEquals(HAPPY, r.getState());
        // The streamer's default yaw 0 faces +z, so the landing point lies past z = 3 from a start
        // at z = 1.
        assertTrue(r.getZ() > 3);
        assertTrue(this.level.particles.contains(ParticleTypes.TOTEM_OF_UNDYING));

        ServerPlayer bob = this.join("Bob");
        click(bob, r);
        this.streamer.setSpectator(true);
        bob.setShiftKeyDown(true);
        click(bob, r);
        this.tickUntil(() -> !r.isThrown());
        // A viewer can throw too; with the streamer in spectator mode the throw still lands past z
        // = 3.
        assertTrue(r.getZ() > 3);
    }

    @Test
    void feedingHealsUsesOneFoodAndAddsIntimacyOncePerFiveSeconds() {
        RalrotixEntity r = this.summon("Alice", 1, 1);
        // A hundred ticks is five seconds, so the feed gate the test name describes has time to
        // open before the first feed.
        this.tick(100);
        r.setHealth(5);
        ItemStack bread = new ItemStack(new Item("minecraft:bread", ItemUseAnimation.EAT), 3);
        this.streamer.setItemInHand(InteractionHand.MAIN_HAND, bread);
        click(this.streamer, r);
        assertEquals(9, r.getHealth());
        assertEquals(2, bread.getCount());
        assertEquals(3, intimacy("Alice"));
        // Health 5 + 4 = 9, bread 3 → 2, and intimacy 0 + 3 = 3.
        assertEquals(HAPPY, r.getState());
        click(this.streamer, r);
        assertEquals(2, bread.getCount());
        // An immediate second click neither feeds nor falls through to carrying.
        assertFalse(r.isCarried());
    }

    @Test
    void viewerHoldingSomethingPetsInsteadOfCarrying() {
        RalrotixEntity r = this.summon("Alice", 1, 1);
        ServerPlayer bob = this.join("Bob");
        bob.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(new Item("minecraft:stick", ItemUseAnimation.NONE), 1));
        click(bob, r);
        assertEquals(PAT, r.getState());
        assertFalse(r.isCarried());
        // Anything held, even in the off hand, turns a viewer's click into a pet worth 2 intimacy.
        assertEquals(2, intimacy("Alice"));
    }

    @Test
    void aPlayerRidesAndSteersAnAwakeRalrotixButNotAnEggOrASleeper() {
        RalrotixEntity r = this.summon("Alice", 1, 1);
        ServerPlayer bob = this.join("Bob");
        assertTrue(bob.startRiding(r));
        bob.setYRot(90);
        bob.zza = 1;
        this.tick(10);
        assertEquals(90, r.getYRot());
        // With yaw 90 and forward input 1, ten ticks carry it from x = 1 toward −x, past −1.
        assertTrue(r.getX() < -1);

        RalrotixEntity egg = this.summon("Alice", 3, 3);
        egg.beginEgg();
        assertFalse(this.join("Carol").startRiding(egg));
        RalrotixEntity sleeper = this.summon("Alice", 3, 3);
        sleeper.setSleeping(true);
        // Eggs and sleepers refuse riders.
        assertFalse(this.join("Dave").startRiding(sleeper));
    }

    @Test
    void savedStateSurvivesAndAMalformedCarrierReadsAsNotCarried() {
        profile("Alice", 6).appearance = "ribbon";
        RalrotixEntity r = this.summon("Alice", 1, 1);
        r.setTint(0x123456);
        click(this.streamer, r);
        MapValueStore saved = new MapValueStore();
        r.saveWithoutId(saved);
        RalrotixEntity copy = RalrotixCompanion.RALROTIX.get().create(this.level);
        copy.load(saved);
        assertEquals("Alice", copy.ownerNick());
        assertEquals(CARRIED, copy.getState());
        assertEquals(0x123456, copy.getTint());
        assertEquals(r.getVisualScale(), copy.getVisualScale());
        // The ribbon reads back as accessory 2, and the carried state restores no-AI and the
        // carrier's UUID.
        assertEquals(2, copy.getAccessory());
        assertTrue(copy.isNoAi());
        assertEquals(this.streamer.getUUID(), copy.carrierUuid());
        assertTrue(copy.carriedByStreamer());

        // A carrier value that is not a UUID loads as not carried, rather than failing the load.
        saved.putString("tzCarrier", "not-a-uuid");
        RalrotixEntity broken = RalrotixCompanion.RALROTIX.get().create(this.level);
        broken.load(saved);
        assertFalse(broken.isCarried());
    }

    @Test
    void damageIsIgnoredUnlessAllowedOrTheSourceBypassesInvulnerability() {
        RalrotixEntity r = this.summon("Alice", 1, 1);
        assertFalse(r.hurtServer(this.level, new DamageSource(), 3));
        assertEquals(10, r.getHealth());
        r.hurtServer(this.level, new DamageSource(DamageTypeTags.BYPASSES_INVULNERABILITY), 3);
        assertEquals(7, r.getHealth());
        RalrotixConfig.CAN_BE_DAMAGED.set(true);
        r.hurtServer(this.level, new DamageSource(), 3);
        // The default source is ignored (health stays 10), a bypassing source takes 3 (10 → 7),
        // and once damage is allowed the plain source takes 3 more (7 → 4).
        assertEquals(4, r.getHealth());
    }

    @Test
    void ambientCallsOnlyWhenAwakeAndTheCallStyleSetsThePitchOnceUnlocked() {
        RalrotixEntity r = this.summon("Alice", 1, 1);
        ViewerProfile alice = profile("Alice", 2);
        alice.callStyle = "tiny";
        alice.sleeping = true;
        this.tick(1000);
        // The owner is asleep, so 1000 ticks produce no ambient sound; level 2 is below the CALL
        // unlock at 3, so "tiny" is ignored and the happy call keeps its base pitch of 1.15.
        assertTrue(this.level.sounds.isEmpty());
        r.playHappyCall();
        assertEquals(1.15F, this.lastSound().pitch(), 1e-6);

        alice.sleeping = false;
        profile("Alice", 3).callStyle = "lively";
        this.tick(1000);
        assertTrue(this.level.sounds.stream().anyMatch(s -> (s.event() == SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM
                || s.event() == SoundEvents.ALLAY_AMBIENT_WITH_ITEM) && Math.abs(s.pitch() - 1.25F * 1.18F) < 1e-6));
        r.playHappyCall();
        // At level 3 "lively" multiplies each pitch by 1.18: ambient 1.25 × 1.18 and the happy
        // call 1.15 × 1.18.
        assertEquals(1.15F * 1.18F, this.lastSound().pitch(), 1e-6);
    }

    private ServerLevel.Sound lastSound() { return this.level.sounds.get(this.level.sounds.size() - 1); }

    @Test
    void alertAndPullPassThenRefuseWithinTheCooldown() {
        RalrotixEntity r = this.summon("Alice", 1, 1);
        assertTrue(r.canAlert(1000, 30));
        assertFalse(r.canAlert(1599, 30));
        // With a 30-second cooldown (600 ticks) after 1000, 1599 is one tick short and 1600
        // passes; the pull cooldown of 10 seconds (200 ticks) likewise refuses 1199.
        assertTrue(r.canAlert(1600, 30));
        assertTrue(r.canPull(1000, 10));
        assertFalse(r.canPull(1199, 10));
    }

    @Test
    void clickHintsWhenDisabledDormantOrAnEgg() {
        RalrotixEntity r = this.summon("Alice", 1, 1);
        RalrotixConfig.ENABLED.set(false);
        click(this.streamer, r);
        assertEquals("ralrotix.hint.disabled", lastMessage(this.streamer));
        RalrotixConfig.ENABLED.set(true);
        ViewerProfile alice = profile("Alice", 2);
        alice.dormant = true;
        click(this.streamer, r);
        assertEquals("ralrotix.hint.dormant", lastMessage(this.streamer));
        alice.dormant = false;
        r.beginEgg();
        click(this.streamer, r);
        // The hints come one at a time, disabled, then dormant, then egg, and clicking an egg does
        // not carry it.
        assertEquals("ralrotix.hint.egg", lastMessage(this.streamer));
        assertFalse(r.isCarried());
    }

    @Test
    void overlappingRalrotixDriftApart() {
        RalrotixEntity a = this.summon("Alice", 1, 1);
        RalrotixEntity b = this.summon("Bob", 1.1, 1);
        this.tick(40);
        // Spawned 0.1 apart with 0.5-wide boxes they overlap, and 40 ticks push them clear of each
        // other.
        assertFalse(a.getBoundingBox().intersects(b.getBoundingBox()));
    }
}
