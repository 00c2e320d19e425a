// Stand-in for the game's Registries (see README).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class Registries {
    /**
     * Only the item registry key is defined here, unlike the game's Registries, which has a key
     * for every registry.
     */
    public static final ResourceKey<Registry<Item>> f_256913_ = new ResourceKey<>(ResourceLocation.parse("root"), ResourceLocation.parse("item"));
}
