// Stand-in for the game's ObjectSelectionList (see README): rows of entries, one of them selected.
// Rows are drawn from the top without scrolling, as many as fit.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Rows stop at the first one that would pass y1, and no scroll offset applies, unlike the game's
 * list, which scrolls; the selected row also gets no highlight border here.
 */
public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> implements Renderable {
    public int f_93388_;
    protected final int y0;
    protected final int y1;
    protected final int itemHeight;
    protected int x0;
    private final List<E> children = new ArrayList<>();
    private E selected;
    private boolean renderBackground = true;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.f_93388_ = width;
        this.y0 = y0;
        this.y1 = y1;
        this.itemHeight = itemHeight;
    }

    public void m_93507_(int left) {
        this.x0 = left;
    }

    public void m_93488_(boolean renderBackground) {
        this.renderBackground = renderBackground;
    }

    /** The stand-in draws no top and bottom shadows. */
    public void m_93496_(boolean renderTopAndBottom) {
    }

    /**
     * A plain dark fill, where the game draws its dirt background texture.
     */
    protected void m_7733_(GuiGraphics graphics) {
        graphics.m_280509_(x0, y0, x0 + f_93388_, y1, 0xFF202020);
    }

    /**
     * The game places the scrollbar at width / 2 + 124; this stub puts it 6 px inside the list's
     * right edge.
     */
    protected int m_5756_() {
        return x0 + f_93388_ - 6;
    }

    public int m_5759_() {
        return 220;
    }

    protected void m_93516_() {
        children.clear();
        selected = null;
    }

    protected int m_7085_(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    public List<E> m_6702_() {
        return children;
    }

    public E m_93511_() {
        return selected;
    }

    public void m_6987_(E entry) {
        this.selected = entry;
    }

    /** A left click on the row at index, in the middle of the row. */
    public boolean click(int index) {
        return children.get(index).m_6375_(x0 + f_93388_ / 2.0, y0 + 4 + index * itemHeight + itemHeight / 2.0, 0);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (renderBackground) {
            m_7733_(graphics);
        }
        int rowWidth = m_5759_();
        int left = x0 + f_93388_ / 2 - rowWidth / 2 + 2;
        for (int index = 0; index < children.size(); index++) {
            int top = y0 + 4 + index * itemHeight;
            if (top + itemHeight > y1) {
                graphics.m_280509_(m_5756_(), y0, m_5756_() + 6, y1, 0xFF808080);
                break;
            }
            boolean hovered = mouseX >= left && mouseX < left + rowWidth && mouseY >= top && mouseY < top + itemHeight;
            children.get(index).m_6311_(graphics, index, top, left, rowWidth - 4, itemHeight - 4, mouseX, mouseY, hovered, partialTick);
        }
    }

    public abstract static class Entry<E extends Entry<E>> {
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovered, float partialTick);

        public boolean m_6375_(double mouseX, double mouseY, int button) {
            return false;
        }

        public abstract Component m_142172_();
    }
}
