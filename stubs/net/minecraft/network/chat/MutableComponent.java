// Stand-in for the game's MutableComponent (see README).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private ChatFormatting style;

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    /**
     * Keeps only the latest formatting; the game merges every one given.
     */
    public MutableComponent m_130940_(ChatFormatting style) {
        this.style = style;
        return this;
    }

    /** null when unstyled. */
    public ChatFormatting style() {
        return style;
    }

    @Override
    public String getString() {
        return translatable ? TRANSLATIONS.getOrDefault(text, text) : text;
    }
}
