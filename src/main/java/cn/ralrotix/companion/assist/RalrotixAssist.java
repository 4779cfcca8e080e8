package cn.ralrotix.companion.assist;

import cn.ralrotix.companion.config.RalrotixConfig;
import cn.ralrotix.companion.entity.RalrotixEntity;

import java.util.Comparator;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/** 摸鱼小助手: which items are junk, and which junk a free ralrotix fetches for the streamer. */
public final class RalrotixAssist {
    /** How far around the streamer junk is looked for, in blocks. */
    private static final double SEARCH_RADIUS = 8.0D;

    private RalrotixAssist() { }

    /** The item's id is listed in the config's junk items. */
    public static boolean isWhitelisted(ItemStack stack) {
        return !stack.isEmpty()
                && RalrotixConfig.JUNK_ITEMS.get().contains(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    /** Sends a free ralrotix for the whitelisted item nearest its streamer. */
    public static boolean offerJunk(RalrotixEntity ralrotix, ServerPlayer streamer) {
        if (streamer == null || !ralrotix.canAssignJunk(ralrotix.level().getGameTime())) return false;
        return streamer.level().getEntitiesOfClass(ItemEntity.class, streamer.getBoundingBox().inflate(SEARCH_RADIUS),
                        item -> isWhitelisted(item.getItem())).stream()
                .min(Comparator.comparingDouble(streamer::distanceToSqr))
                .map(ralrotix::assignJunkTarget)
                .orElse(false);
    }
}
