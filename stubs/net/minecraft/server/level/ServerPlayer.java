// Stand-in for the game's ServerPlayer (see README). Chat shown to the player is printed.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
    public final MinecraftServer f_8924_;
    private final GameProfile profile;
    /** The player's operator level, 0 to 4. */
    public int permissionLevel;
    /** Every chat message this player was shown. */
    public final List<String> chat = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, GameProfile profile, int permissionLevel) {
        super(0, 64, 0);
        this.f_8924_ = server;
        this.profile = profile;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public void m_5661_(Component message, boolean actionBar) {
        chat.add(message.getString());
        System.out.println("[chat to " + profile.getName() + "] " + message.getString());
    }
}
