/*
 * Base for the mod's tests. The static block loads the mod once per JVM, so the game-bus listeners
 * are added once; a second construction would add another tick listener and run the manager twice
 * per tick. Before each test a new server is started through the started event, which gives a
 * fresh manager with an empty viewer store. After each test the stopped event clears it, and the
 * config flags that tests change are reset. Helpers join players, summon owned ralrotix, seed
 * profiles at exact level thresholds, tick, click with the main hand and read the last overlay
 * message.
 */
package cn.ralrotix.companion;

import cn.ralrotix.companion.config.RalrotixConfig;
import cn.ralrotix.companion.entity.RalrotixEntity;
import cn.ralrotix.companion.manager.RalrotixManager;
import cn.ralrotix.companion.profile.IntimacyLevels;
import cn.ralrotix.companion.profile.ViewerProfile;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Loads the mod once, as NeoForge does; each test then runs on a new server with the streamer online at 0, 0. */
public abstract class ModTest {
    protected static final ModContainer CONTAINER = new ModContainer();

    static {
        IEventBus modBus = BusBuilder.builder().build();
        new RalrotixCompanion(modBus, CONTAINER);
        modBus.post(new EntityAttributeCreationEvent());
    }

    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer streamer;

    @BeforeEach
    void startServer() {
        // Set before the server starts, so streamer lookups match from the first tick of every
        // test.
        RalrotixConfig.STREAMER.set("Streamer");
        this.server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this.server));
        this.level = this.server.overworld();
        this.streamer = this.join("Streamer");
    }

    @AfterEach
    void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this.server));
        // Config values are static and shared across tests, so the flags a test may flip are put
        // back here; STREAMER is set again before each test.
        RalrotixConfig.ENABLED.set(true);
        RalrotixConfig.CAN_BE_DAMAGED.set(false);
    }

    protected ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(this.level, name);
        this.server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    protected RalrotixEntity summon(String owner, double x, double z) {
        RalrotixEntity r = RalrotixCompanion.RALROTIX.get().create(this.level);
        r.setPos(x, 0, z);
        // Every test ralrotix gets tint 0.
        r.setOwner(owner, 0);
        this.level.addFreshEntity(r);
        return r;
    }

    protected static ViewerProfile profile(String nick, int level) {
        ViewerProfile p = RalrotixManager.current().store().profile(nick);
        p.level = level;
        // Intimacy is set to exactly the level's threshold; for example, level 4 gives 10·4² =
        // 160, the figure the name then shows.
        p.intimacy = IntimacyLevels.intimacyForLevel(level);
        return p;
    }

    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) this.server.tick();
    }

    protected void tickUntil(BooleanSupplier done) {
        // Capped at 400 ticks so that a condition which never becomes true cannot hang a test; the
        // caller asserts afterwards.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) this.server.tick();
    }

    protected static InteractionResult click(ServerPlayer player, RalrotixEntity r) {
        return r.interact(player, InteractionHand.MAIN_HAND);
    }

    protected static String lastMessage(ServerPlayer player) {
        // List.get(-1) throws when the player has received no message, so call this only after
        // something was sent.
        return player.overlayMessages.get(player.overlayMessages.size() - 1).getString();
    }
}
