/*
 * Runs the mod once outside a game and prints what happens at each step. It builds a mod bus,
 * constructs the mod so its listeners exist, fires the attribute event and names the streamer. It
 * then starts a server so a manager exists, puts the streamer and a viewer online, and adds a
 * ralrotix owned by that viewer. A scripted sequence follows: two streamer right-clicks, a
 * viewer's hug request, its confirmation, and ticks until the hug ends. After each step it prints
 * the ralrotix's name, its state and the streamer's overlay messages.
 */
package cn.ralrotix.companion.example;

import cn.ralrotix.companion.RalrotixCompanion;
import cn.ralrotix.companion.config.RalrotixConfig;
import cn.ralrotix.companion.entity.InteractKind;
import cn.ralrotix.companion.entity.RalrotixEntity;
import cn.ralrotix.companion.entity.RalrotixState;
import cn.ralrotix.companion.manager.RalrotixManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/** The example host: does what Minecraft and NeoForge would do to run the mod on the stand-in server, and prints what happens. */
public final class ExampleHost {
    public static void main(String[] args) {
        IEventBus modBus = BusBuilder.builder().build();
        // Constructing the mod adds its listeners to both buses, so this must happen before any
        // event below is posted; an event posted earlier would reach no listener.
        new RalrotixCompanion(modBus, new ModContainer());
        modBus.post(new EntityAttributeCreationEvent());
        // The manager reads this name on every lookup, so it has to be set before the first tick
        // for the ralrotix to find its streamer.
        RalrotixConfig.STREAMER.set("Streamer"); // as the server's config file names the streamer
        MinecraftServer server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        System.out.println("registered " + RalrotixCompanion.RALROTIX.getId() + "; manager started: " + (RalrotixManager.current() != null));

        ServerLevel level = server.overworld();
        ServerPlayer streamer = new ServerPlayer(level, "Streamer");
        ServerPlayer viewer = new ServerPlayer(level, "Alice");
        viewer.setPos(3, 0, 0);
        server.getPlayerList().placeNewPlayer(streamer);
        server.getPlayerList().placeNewPlayer(viewer);
        RalrotixEntity ralrotix = RalrotixCompanion.RALROTIX.get().create(level);
        ralrotix.setPos(1, 0, 1);
        ralrotix.setOwner("Alice", 0xF4A6C8);
        level.addFreshEntity(ralrotix);
        // One tick lets the manager's per-tick pass settle the new ralrotix into its natural state
        // before the first print.
        server.tick();
        print("summoned for Alice", ralrotix, streamer);

        ralrotix.interact(streamer, InteractionHand.MAIN_HAND);
        server.tick();
        print("streamer right-clicks", ralrotix, streamer);
        ralrotix.interact(streamer, InteractionHand.MAIN_HAND);
        server.tick();
        print("streamer right-clicks again", ralrotix, streamer);

        // Alice asks through the ralrotix while the streamer is named as the one who must answer;
        // the next streamer click confirms instead of carrying.
        ralrotix.requestInteract(InteractKind.HUG, "Alice", streamer);
        print("Alice asks for a hug", ralrotix, streamer);
        ralrotix.interact(streamer, InteractionHand.MAIN_HAND);
        print("streamer confirms", ralrotix, streamer);
        int ticks = 0;
        // The loop has no tick limit; it ends only when the hug animation hands the state back,
        // and the count is the hug's length in ticks.
        for (; ralrotix.getState() == RalrotixState.HUG; ticks++) server.tick();
        print("hug over after " + ticks + " ticks", ralrotix, streamer);
        // The stop event clears the manager's static instance.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    private static void print(String step, RalrotixEntity ralrotix, ServerPlayer streamer) {
        System.out.printf("%-28s name=%s state=%s messages=%s%n", step, ralrotix.getCustomName().getString(),
                ralrotix.getState(), streamer.overlayMessages);
        // Clearing after printing means each line shows only the messages produced since the
        // previous step.
        streamer.overlayMessages.clear();
    }
}
