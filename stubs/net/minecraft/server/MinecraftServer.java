// Stand-in for Minecraft: a server with one world and its players; each tick the world ticks, then ServerTickEvent.Post is posted.
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel();
    private final PlayerList playerList = new PlayerList();

    public ServerLevel overworld() { return this.overworld; }
    public Iterable<ServerLevel> getAllLevels() { return List.of(this.overworld); }
    public PlayerList getPlayerList() { return this.playerList; }

    public void tick() {
        this.overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }
}
