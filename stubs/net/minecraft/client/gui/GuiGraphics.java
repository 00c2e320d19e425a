// Stand-in for the game's GuiGraphics (see README): draws into an image that can be saved as PNG,
// and keeps every text it drew, in order, so a frame can be printed.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D canvas;
    private final List<String> texts = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.canvas = image.createGraphics();
        this.canvas.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        canvas.setColor(new Color(argb, true));
        canvas.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int m_280056_(Font font, String text, int x, int y, int rgb, boolean shadow) {
        texts.add(text);
        canvas.setColor(new Color(rgb));
        canvas.drawString(text, x, y + 8);
        return x + font.width(text);
    }

    /** A styled text takes its style's colour. */
    public int m_280614_(Font font, Component text, int x, int y, int rgb, boolean shadow) {
        int color = text instanceof MutableComponent styled && styled.style() != null ? styled.style().color : rgb;
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** Items have no textures here: a plain square stands for the icon. */
    public void m_280480_(ItemStack stack, int x, int y) {
        m_280509_(x, y, x + 16, y + 16, 0xFF8B8B8B);
    }

    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        String count = Integer.toString(stack.m_41613_());
        m_280056_(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFF, true);
    }

    public List<String> texts() {
        return texts;
    }

    public void save(Path file) throws IOException {
        ImageIO.write(image, "png", file.toFile());
    }
}
