// Stand-in for the game's ChatFormatting (see README): the colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GREEN(0x55FF55),
    RED(0xFF5555);

    public final int color;

    ChatFormatting(int color) {
        this.color = color;
    }
}
