/*
 * Holds an item id string, a count and an NBT string. A null id throws at construction, and a null
 * NBT value is stored as an empty string.
 */
package com.braronex.data;

import java.util.Objects;

public class ItemStackData {
    private final String itemId;
    private final int count;
    private final String nbt;

    public ItemStackData(String itemId, int count, String nbt) {
        this.itemId = Objects.requireNonNull(itemId, "itemId");
        this.count = count;
        this.nbt = nbt == null ? "" : nbt;
    }

    public String itemId() {
        return itemId;
    }

    public int count() {
        return count;
    }

    public String nbt() {
        return nbt;
    }
}
