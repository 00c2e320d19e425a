// Stand-in for the game's Screen (see README): a titled set of widgets drawn over the world.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable {
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    protected final Component f_96539_;
    /** The widgets added, in order; the host finds them here as a player's eye would. */
    public final List<Renderable> f_169369_ = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** What showing the screen does: it takes the client's window, then builds its widgets. */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected void m_169413_() {
        f_169369_.clear();
    }

    protected <T extends Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        return widget;
    }

    /** Keys reach the screen itself here, so which widget has focus changes nothing. */
    protected void m_264313_(Object widget) {
    }

    public void m_86600_() {
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280039_(graphics);
        for (Renderable renderable : f_169369_) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public void m_280039_(GuiGraphics graphics) {
        m_280273_(graphics);
    }

    public boolean m_7043_() {
        return true;
    }

    /** Closing shows no screen. */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** Escape (256) closes the screen. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return false;
    }
}
