// Stand-in for the game's Font (see README): every character is 6 px wide.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /** The longest prefix of text that fits in width. */
    public String m_92834_(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width / CHAR_WIDTH)));
    }
}
