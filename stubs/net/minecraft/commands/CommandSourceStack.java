// Stand-in for the game's CommandSourceStack (see README): who runs a command, a player or the console.
package net.minecraft.commands;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final Entity entity;
    private final int permissionLevel;

    /** entity is null for the server console. */
    public CommandSourceStack(Entity entity, int permissionLevel) {
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public Entity m_81373_() {
        return entity;
    }

    /** A player sees the failure in red in chat; the console prints it. */
    public void m_81352_(Component message) {
        if (entity instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_(message.getString()).m_130940_(ChatFormatting.RED), false);
        } else {
            System.out.println("[console] " + message.getString());
        }
    }
}
