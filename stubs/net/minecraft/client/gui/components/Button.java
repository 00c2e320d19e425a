// Stand-in for the game's Button (see README): a labelled box that an inactive state keeps from pressing.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Draws a flat box, darker while inactive, where the game's button draws its texture and a hover
 * highlight; a label too wide is cut to fit here, while the game scrolls it.
 */
public class Button implements Renderable {
    public boolean f_93623_ = true;

    private final Component message;
    private final OnPress onPress;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public Component getMessage() {
        return message;
    }

    /** A click on the button: it presses only while active. */
    public boolean press() {
        boolean active = f_93623_;
        if (active) {
            onPress.onPress(this);
        }
        return active;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().font;
        graphics.m_280509_(x, y, x + width, y + height, f_93623_ ? 0xFF6F6F6F : 0xFF2F2F2F);
        String label = font.m_92834_(message.getString(), width - 4);
        graphics.m_280056_(font, label, x + (width - font.width(label)) / 2, y + (height - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0, true);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252794_(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder m_253046_(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() {
            return new Button(message, onPress, x, y, width, height);
        }
    }
}
