// Stand-in for the game's server (see README): its levels and its players.
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final List<ServerLevel> levels;
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(List<ServerLevel> levels) {
        this.levels = List.copyOf(levels);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    public PlayerList m_6846_() {
        return playerList;
    }
}
