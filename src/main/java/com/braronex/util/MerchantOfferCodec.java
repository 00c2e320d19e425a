/*
 * Maps TradeEntry records to MerchantOffer objects and back, using ItemStackCodec for the two
 * input slots and the output slot. toOffer rejects entries whose first input or output decode to
 * an empty stack, clamps several numeric fields and starts the offer with 0 uses. fromOffer copies
 * the values back without validation, and blankTrade supplies a default entry that passes
 * toOffer's checks.
 */
package com.braronex.util;

import com.braronex.data.ItemStackData;
import com.braronex.data.TradeEntry;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

public final class MerchantOfferCodec {
    private MerchantOfferCodec() {
    }

    public static MerchantOffer toOffer(TradeEntry entry) {
        ItemStack baseCostA = ItemStackCodec.toStack(entry.firstInput());
        if (baseCostA.m_41619_()) {
            throw new IllegalArgumentException("First input item must not be empty.");
        }

        // The second input is optional: blank data decodes to f_41583_ rather than throwing, so it
        // is not checked like the other two slots.
        ItemStack costB = ItemStackCodec.toStack(entry.secondInput());
        ItemStack result = ItemStackCodec.toStack(entry.output());

        if (result.m_41619_()) {
            throw new IllegalArgumentException("Output item must not be empty.");
        }

        // The clamps mean a maxUses of -5 becomes 1, and a negative experience reward or price
        // multiplier becomes 0; demand is passed through unchanged.
        MerchantOffer offer = new MerchantOffer(
                baseCostA,
                costB,
                result,
                0,
                Math.max(1, entry.maxUses()),
                Math.max(0, entry.experienceReward()),
                Math.max(0.0F, entry.priceMultiplier()),
                entry.demand()
        );

        // The special price difference is applied after construction and is not clamped.
        offer.m_45359_(entry.specialPriceDifference());
        return offer;
    }

    public static TradeEntry fromOffer(MerchantOffer offer) {
        // No validation happens here, so an empty input slot simply becomes a blank ItemStackData
        // through fromStack.
        return new TradeEntry(
                ItemStackCodec.fromStack(offer.m_45352_()),
                ItemStackCodec.fromStack(offer.m_45364_()),
                ItemStackCodec.fromStack(offer.m_45368_()),
                offer.m_45373_(),
                offer.m_45379_(),
                offer.m_45378_(),
                offer.m_45375_(),
                offer.m_45377_()
        );
    }

    public static TradeEntry blankTrade() {
        // One emerald for one apple with no second input; its values (12, 1, 0.05, 0, 0) pass
        // through toOffer's clamps unchanged.
        return new TradeEntry(
                new ItemStackData("minecraft:emerald", 1, ""),
                new ItemStackData("", 0, ""),
                new ItemStackData("minecraft:apple", 1, ""),
                12,
                1,
                0.05F,
                0,
                0
        );
    }
}
