// Stand-in for the game's VillagerTrades (see README): a few wandering trader listings per tier,
// each selling one of the stand-in's items for emeralds.
package net.minecraft.world.entity.npc;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.registries.ForgeRegistries;

public class VillagerTrades {
    /**
     * Tier 1 holds six listings and tier 2 two, far fewer than the game's wandering trader tables.
     */
    public static final Map<Integer, ItemListing[]> f_35628_ = Map.of(
            1, new ItemListing[] {
                    sell("minecraft:apple", 3, 1, 8),
                    sell("minecraft:cactus", 1, 3, 8),
                    sell("minecraft:ice", 1, 1, 12),
                    sell("minecraft:sand", 8, 1, 8),
                    sell("minecraft:sugar_cane", 1, 1, 8),
                    sell("minecraft:gold_ingot", 1, 4, 6)
            },
            2, new ItemListing[] {
                    sell("minecraft:packed_ice", 1, 3, 6),
                    sell("minecraft:blue_ice", 1, 6, 6)
            });

    public interface ItemListing {
        MerchantOffer m_213663_(Entity trader, RandomSource random);
    }

    private static ItemListing sell(String itemId, int count, int emeralds, int maxUses) {
        return (trader, random) -> new MerchantOffer(stack("minecraft:emerald", emeralds), ItemStack.f_41583_, stack(itemId, count),
                0, maxUses, 1, 0.05F, 0);
    }

    private static ItemStack stack(String itemId, int count) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(itemId)), count);
    }
}
