// Stand-in for Minecraft: the players online; joining puts a player into its world, leaving takes it out.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public void placeNewPlayer(ServerPlayer player) {
        this.players.add(player);
        ((ServerLevel) player.level()).addFreshEntity(player);
    }

    public void remove(ServerPlayer player) {
        this.players.remove(player);
        player.discard();
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return this.players.stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        // Names must match exactly here; Minecraft's name lookup ignores case.
        return this.players.stream().filter(p -> p.getScoreboardName().equals(name)).findFirst().orElse(null);
    }
}
