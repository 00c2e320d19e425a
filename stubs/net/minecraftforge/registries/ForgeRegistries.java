// Stand-in for Forge's ForgeRegistries (see README): the stand-in's few items and item tags.
package net.minecraftforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registries.f_256913_);

    static {
        // Ten items and two tags, far short of Forge's full registry.
        for (String path : new String[] {"apple", "blue_ice", "cactus", "diamond", "emerald", "gold_ingot", "ice", "packed_ice", "sand", "sugar_cane"}) {
            ITEMS.register("minecraft:" + path, new Item());
        }
        ITEMS.tag("forge:gems", "minecraft:emerald", "minecraft:diamond");
        ITEMS.tag("forge:ingots", "minecraft:gold_ingot");
    }

    private ForgeRegistries() {
    }
}
