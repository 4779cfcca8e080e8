/*
 * Holds the mod's per-server state in one static instance, which is created when the server starts
 * and cleared when it stops. Callers reach it only through current(), which returns null outside a
 * running server. Entity code reports carries, put-downs, confirmations, rejections, timeouts,
 * feeding and petting here. Each intimacy gain goes into the viewer store, recomputes the level
 * and makes the entity refresh its identity. Every server tick walks all entities of every level,
 * matching each ralrotix's sleep flag to its natural state and offering junk to the awake ones.
 * The streamer is looked up by the configured name on each call.
 */
package cn.ralrotix.companion.manager;

import cn.ralrotix.companion.assist.RalrotixAssist;
import cn.ralrotix.companion.config.RalrotixConfig;
import cn.ralrotix.companion.entity.InteractKind;
import cn.ralrotix.companion.entity.RalrotixEntity;
import cn.ralrotix.companion.entity.RalrotixState;
import cn.ralrotix.companion.profile.IntimacyLevels;
import cn.ralrotix.companion.profile.ViewerProfile;
import cn.ralrotix.companion.profile.ViewerStore;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** The mod's state on a running server: viewer profiles, the streamer, and what happens to every ralrotix. */
public final class RalrotixManager {
    /**
     * Intimacy added per confirmed request, per feed and per pet. With the 10·n² curve, a confirm
     * on 8 intimacy gives 13: level 1 (needs 10) and still short of level 2 (needs 40).
     */
    private static final int CONFIRM_INTIMACY = 5, FEED_INTIMACY = 3, PET_INTIMACY = 2;
    private static final float FEED_HEAL = 4.0F;
    /**
     * Static so listeners and entity code can reach the manager without a reference; start
     * replaces any previous instance and stop nulls it.
     */
    private static RalrotixManager current;

    private final MinecraftServer server;
    private final ViewerStore store = new ViewerStore();

    private RalrotixManager(MinecraftServer server) { this.server = server; }

    /** The manager of the running server, or null when none runs. */
    public static RalrotixManager current() { return current; }
    public static void start(MinecraftServer server) { current = new RalrotixManager(server); }
    public static void stop() { current = null; }

    public ViewerStore store() { return this.store; }
    public boolean isEnabled() { return RalrotixConfig.ENABLED.get(); }
    /**
     * A case-sensitive match of the player's scoreboard name against the configured name, read
     * fresh on each call.
     */
    public boolean isStreamer(ServerPlayer player) { return player.getScoreboardName().equals(RalrotixConfig.STREAMER.get()); }

    /** The online streamer a viewer's ralrotix follows; null when offline or for a blank nick (no owner). */
    public ServerPlayer streamerFor(String nick) {
        // Every non-blank nick gets the same configured streamer; the nick only decides whether
        // the ralrotix has an owner at all.
        if (nick == null || nick.isBlank()) return null;
        return this.server.getPlayerList().getPlayerByName(RalrotixConfig.STREAMER.get());
    }

    public boolean isSleepingOwner(String nick) {
        ViewerProfile p = this.store.profileOrNull(nick);
        // Blank or unknown nicks read as awake, because no profile exists for them.
        return p != null && p.sleeping;
    }

    public ServerPlayer player(UUID uuid) { return this.server.getPlayerList().getPlayer(uuid); }

    /** Picked up: she drops what she holds. */
    public void onCarried(RalrotixEntity r) { r.cancelJunkTask(true); }

    /** Put down, returned or thrown: she settles. */
    public void onPutDown(RalrotixEntity r) { r.setSleeping(r.naturalState() == RalrotixState.SLEEP); }

    public void confirmInteraction(RalrotixEntity r, InteractKind kind) {
        // A null result from confirm() means nothing was pending, so no intimacy and no call are
        // given.
        if (r.confirm() == null) return;
        this.gainIntimacy(r, CONFIRM_INTIMACY);
        r.playHappyCall();
    }

    public void rejectInteraction(RalrotixEntity r, InteractKind kind) { r.reject(); }

    /** A viewer's request expired: their streamer is told. */
    public void onTimeout(String nick, InteractKind kind) {
        ServerPlayer streamer = this.streamerFor(nick);
        if (streamer != null) {
            streamer.sendOverlayMessage(Component.translatable("ralrotix.prompt.timeout", nick, kind.name()));
        }
    }

    public void feedRalrotix(RalrotixEntity r, ServerPlayer player, ItemStack food) {
        if (!r.canFeed(r.level().getGameTime())) return;
        // Food is taken only after the feed gate passes, so a refused feed costs nothing.
        food.shrink(1);
        r.healFromFeed(FEED_HEAL);
        this.gainIntimacy(r, FEED_INTIMACY);
        // A running performance keeps playing; the heal, intimacy, call and message still happen.
        if (!r.isPerforming()) r.setState(RalrotixState.HAPPY);
        r.playHappyCall();
        player.sendOverlayMessage(Component.translatable("ralrotix.prompt.fed", r.ownerNick()));
    }

    public void petRalrotix(RalrotixEntity r, ServerPlayer player, boolean byStreamer) {
        // During a performance the pet is dropped whole, with no intimacy.
        if (r.isPerforming()) return;
        r.setState(RalrotixState.PAT);
        this.gainIntimacy(r, PET_INTIMACY);
    }

    private void gainIntimacy(RalrotixEntity r, int amount) {
        // profile() creates the profile on the first gain, so a new owner starts at zero intimacy
        // and level 0.
        ViewerProfile p = this.store.profile(r.ownerNick());
        p.intimacy += amount;
        // The level is recomputed from the running total; for example, 13 intimacy gives level 1.
        p.level = IntimacyLevels.levelFor(p.intimacy);
        // Makes the entity pick up the new level in its name and stats straight away.
        r.refreshIdentity();
    }

    /** Each server tick: every free ralrotix settles into its natural state, and awake ones are offered junk. */
    public void tick() {
        for (ServerLevel level : this.server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                // Eggs and busy ralrotix are skipped, so this pass never interrupts their own
                // animations or tasks.
                if (!(entity instanceof RalrotixEntity r) || r.isEgg() || r.isBusy()) continue;
                boolean sleep = r.naturalState() == RalrotixState.SLEEP;
                // When the flag disagrees, only the sleep flag changes this tick; the
                // IDLE-to-FOLLOW step waits for a later tick.
                if (sleep != r.isSleeping()) r.setSleeping(sleep);
                else if (!sleep && r.getState() == RalrotixState.IDLE) r.setState(RalrotixState.FOLLOW);
                // A null streamer, from an offline streamer or a blank owner, makes offerJunk
                // return false at once.
                if (!sleep) RalrotixAssist.offerJunk(r, this.streamerFor(r.ownerNick()));
            }
        }
    }
}
