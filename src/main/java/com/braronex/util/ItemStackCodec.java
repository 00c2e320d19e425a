/*
 * Converts between ItemStackData records (item id, count, SNBT text) and game item stacks. toStack
 * resolves the id through resolveItem, which accepts either a plain registry id or a "#"-prefixed
 * item tag, then builds the stack and applies any parsed SNBT. fromStack reads the registry key,
 * count and tag text back out. Unknown ids, empty tags and unparsable SNBT raise
 * IllegalArgumentException, while null data, a blank id or a non-positive count yields
 * ItemStack.f_41583_.
 */
package com.braronex.util;

import com.braronex.BraroNexMod;
import com.braronex.data.ItemStackData;

import java.util.Comparator;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStackCodec {
    private ItemStackCodec() {
    }

    public static ItemStack toStack(ItemStackData data) {
        // A count of 0 or -3 returns here before any lookup, so an unknown id paired with a zero
        // count never throws.
        if (data == null || data.itemId().isBlank() || data.count() <= 0) {
            return ItemStack.f_41583_;
        }

        Item item = resolveItem(data.itemId());
        if (item == null) {
            throw new IllegalArgumentException("Unknown item id: " + data.itemId());
        }

        ItemStack stack = new ItemStack(item, data.count());

        // Blank SNBT skips parsing; a parse failure is rethrown with the item id and the original
        // cause attached.
        if (!data.nbt().isBlank()) {
            try {
                CompoundTag tag = TagParser.m_129359_(data.nbt());
                stack.m_41751_(tag);
            } catch (Exception ex) {
                throw new IllegalArgumentException("Invalid SNBT for " + data.itemId() + ": " + ex.getMessage(), ex);
            }
        }

        return stack;
    }

    public static ItemStackData fromStack(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            // A null stack and one matched by m_41619_ share the ("", 0, "") record, which toStack
            // maps back to f_41583_ because the id is blank.
            return new ItemStackData("", 0, "");
        }

        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) {
            BraroNexMod.LOGGER.warn("Skipping stack with missing registry name: {}", stack);
            return new ItemStackData("", 0, "");
        }

        // A stack without a tag writes empty SNBT, so toStack skips parsing on the way back.
        String snbt = stack.m_41782_() ? stack.m_41783_().toString() : "";
        return new ItemStackData(id.toString(), stack.m_41613_(), snbt);
    }

    private static Item resolveItem(String selector) {
        // A "#" prefix names an item tag; pick its first member by registry id
        if (selector.startsWith("#")) {
            String raw = selector.substring(1);
            TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, ResourceLocation.parse(raw));

            // Sorting by id string makes the pick independent of tag iteration order: a tag
            // holding minecraft:stone and minecraft:andesite resolves to andesite.
            return ForgeRegistries.ITEMS.tags().getTag(tag).stream()
                    .filter(item -> ForgeRegistries.ITEMS.getKey(item) != null)
                    .sorted(Comparator.comparing(item -> ForgeRegistries.ITEMS.getKey(item).toString()))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown or empty item tag: #" + raw));
        }

        // The item registry answers an unknown id with its default item (air), not null.
        ResourceLocation id = ResourceLocation.parse(selector);
        // The containsKey check turns an unknown id into null, which makes toStack throw instead
        // of building an air stack.
        return ForgeRegistries.ITEMS.containsKey(id) ? ForgeRegistries.ITEMS.getValue(id) : null;
    }
}
