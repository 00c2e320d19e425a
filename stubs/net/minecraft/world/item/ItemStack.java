// Stand-in for the game's ItemStack (see README).
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    /**
     * Fixed at construction here; the game's stack count can change afterwards.
     */
    private final int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public Item m_41720_() {
        return item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    public boolean m_41782_() {
        return tag != null;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    @Override
    public String toString() {
        return m_41619_() ? "empty" : count + "x " + ForgeRegistries.ITEMS.getKey(item) + (tag == null ? "" : tag.toString());
    }
}
