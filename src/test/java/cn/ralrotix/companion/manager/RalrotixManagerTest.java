/*
 * Drives a summoned companion through server ticks and checks what it does: it walks to its
 * streamer, and it sleeps while that player is gone or spectating or while the owner's profile is
 * marked sleeping. It also fetches a dropped item to the streamer. Each test summons through the
 * ModTest helpers, advances ticks, then reads the entity's state, the streamer's inventory and the
 * overlay messages the player recorded.
 */
package cn.ralrotix.companion.manager;

import static cn.ralrotix.companion.entity.RalrotixState.*;
import static org.junit.jupiter.api.Assertions.*;

import cn.ralrotix.companion.ModTest;
import cn.ralrotix.companion.entity.RalrotixEntity;
import cn.ralrotix.companion.profile.ViewerProfile;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import org.junit.jupiter.api.Test;

class RalrotixManagerTest extends ModTest {
    @Test
    void awakeRalrotixWalksToItsStreamer() {
        RalrotixEntity r = this.summon("Alice", 10, 0);
        this.tick(100);
        assertEquals(FOLLOW, r.getState());
        // The bound is squared as 2 * 2, so the companion must end within 2 blocks of the
        // streamer.
        assertTrue(r.distanceToSqr(this.streamer) < 2 * 2);
    }

    @Test
    void sleepsWhileTheStreamerIsAwayOrSpectatingOrTheOwnerSleeps() {
        RalrotixEntity r = this.summon("Alice", 1, 1);
        // Removing the player also discards it, so a fresh player joins below, and the field is
        // replaced so later ticks and checks use that one.
        this.server.getPlayerList().remove(this.streamer);
        this.tick(1);
        assertEquals(SLEEP, r.getState());
        this.streamer = this.join("Streamer");
        this.tick(1);
        assertEquals(FOLLOW, r.getState());
        assertFalse(r.isSleeping());
        this.streamer.setSpectator(true);
        this.tick(1);
        assertTrue(r.isSleeping());
        this.streamer.setSpectator(false);
        // Sleep also follows the owner's profile flag; clearing only that flag must wake the
        // companion on the next tick.
        ViewerProfile alice = profile("Alice", 0);
        alice.sleeping = true;
        this.tick(1);
        assertTrue(r.isSleeping());
        alice.sleeping = false;
        this.tick(1);
        assertFalse(r.isSleeping());
    }

    @Test
    void fetchesWhitelistedJunkToTheStreamerDroppingItAtTheirFeetWhenFull() {
        this.summon("Alice", 1, 0);
        ItemEntity diamond = this.drop("minecraft:diamond", 2, 2);
        ItemEntity bone = this.drop("minecraft:bone", 4, 3);
        this.tickUntil(() -> !this.streamer.overlayMessages.isEmpty());
        assertTrue(bone.isRemoved());
        // Translatable text reads as its key followed by its arguments in brackets, so the prompt
        // names the bone's translation key.
        assertEquals("ralrotix.prompt.junk[item.minecraft.bone]", lastMessage(this.streamer));
        assertEquals("minecraft:bone", this.streamer.getInventory().getItem(0).getItem().id().toString());
        // The bone is fetched while the diamond stays on the ground.
        assertFalse(diamond.isRemoved());

        // Adds 35 more stacks after the bone; the check below expects the string to end as exactly
        // one item entity inside the streamer's bounding box rather than in the inventory.
        for (int i = 1; i < 36; i++) this.streamer.getInventory().add(new ItemStack(diamond.getItem().getItem(), 1));
        this.drop("minecraft:string", -3, 3);
        this.tickUntil(() -> this.streamer.overlayMessages.size() == 2);
        assertEquals(1, this.level.getEntitiesOfClass(ItemEntity.class, this.streamer.getBoundingBox(),
                it -> it.getItem().getItem().id().path().equals("string")).size());
    }

    /**
     * Each call makes a new Item from the id, so the assertions compare ids rather than item
     * instances.
     */
    private ItemEntity drop(String id, double x, double z) {
        ItemEntity item = new ItemEntity(this.level, x, 0, z, new ItemStack(new Item(id, ItemUseAnimation.NONE), 1));
        this.level.addFreshEntity(item);
        return item;
    }
}
