// Stand-in for the game's EditBox (see README): one line of text, 32 characters unless set otherwise.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox implements Renderable {
    private final Font font;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Component label;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component label) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.label = label;
    }

    /** Text past the maximum length is cut; the responder hears the new value. */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) {
            responder.accept(value);
        }
    }

    public String m_94155_() {
        return value;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            m_94144_(value);
        }
    }

    /** Only the cursor blinks on a tick; the stand-in draws no cursor. */
    public void m_94120_() {
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public Component getMessage() {
        return label;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, 0xFFA0A0A0);
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        graphics.m_280056_(font, font.m_92834_(value, width - 8), x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}
