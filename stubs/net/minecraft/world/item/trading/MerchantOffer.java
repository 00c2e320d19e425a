// Stand-in for the game's MerchantOffer (see README).
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack costB;
    private final ItemStack result;
    /**
     * Never changes here; the game's offer counts up its uses as trades happen.
     */
    private final int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    /**
     * Fixed here, while the game's offer can update its demand.
     */
    private final int demand;
    private int specialPriceDiff;

    public MerchantOffer(ItemStack baseCostA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier, int demand) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
        this.demand = demand;
    }

    public void m_45359_(int specialPriceDiff) {
        this.specialPriceDiff = specialPriceDiff;
    }

    public ItemStack m_45352_() {
        return baseCostA;
    }

    public ItemStack m_45364_() {
        return costB;
    }

    public ItemStack m_45368_() {
        return result;
    }

    public int m_45373_() {
        return maxUses;
    }

    public int m_45379_() {
        return xp;
    }

    public float m_45378_() {
        return priceMultiplier;
    }

    public int m_45375_() {
        return demand;
    }

    public int m_45377_() {
        return specialPriceDiff;
    }

    @Override
    public String toString() {
        return baseCostA + (costB.m_41619_() ? "" : " + " + costB) + " -> " + result
                + " (uses " + uses + "/" + maxUses + ", xp " + xp + ", price " + priceMultiplier + ", demand " + demand + ", special " + specialPriceDiff + ")";
    }
}
