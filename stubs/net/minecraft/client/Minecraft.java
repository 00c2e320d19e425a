// Stand-in for the game's client (see README): one window showing one screen at a time.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static Minecraft instance;

    public Screen f_91080_;
    public final Font font = new Font();
    public final int width;
    public final int height;
    /** The player this client plays as on its own server. */
    public ServerPlayer player;

    public Minecraft(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Shows screen (null for none), running its init every time it is shown. */
    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }
}
