/*
 * Writes trades and stacks to a FriendlyByteBuf field by field, with no tags or lengths of its
 * own, so encode and decode must keep exactly the same order. That order is the three stacks, then
 * maxUses, experienceReward, the float multiplier, demand and specialPriceDifference.
 */
package com.braronex.data;

import net.minecraft.network.FriendlyByteBuf;

public final class TradeEntryBufferCodec {
    private TradeEntryBufferCodec() {
    }

    public static void encodeTrade(FriendlyByteBuf buf, TradeEntry entry) {
        encodeStack(buf, entry.firstInput());
        encodeStack(buf, entry.secondInput());
        encodeStack(buf, entry.output());
        buf.m_130130_(entry.maxUses());
        buf.m_130130_(entry.experienceReward());
        buf.writeFloat(entry.priceMultiplier());
        buf.m_130130_(entry.demand());
        buf.m_130130_(entry.specialPriceDifference());
    }

    public static TradeEntry decodeTrade(FriendlyByteBuf buf) {
        ItemStackData firstInput = decodeStack(buf);
        ItemStackData secondInput = decodeStack(buf);
        ItemStackData output = decodeStack(buf);
        int maxUses = buf.m_130242_();
        int experienceReward = buf.m_130242_();
        float priceMultiplier = buf.readFloat();
        int demand = buf.m_130242_();
        int specialPriceDifference = buf.m_130242_();
        return new TradeEntry(firstInput, secondInput, output, maxUses, experienceReward, priceMultiplier, demand, specialPriceDifference);
    }

    /**
     * A stack is written as item id text, then count, then NBT text.
     */
    public static void encodeStack(FriendlyByteBuf buf, ItemStackData stackData) {
        buf.m_130070_(stackData.itemId());
        buf.m_130130_(stackData.count());
        buf.m_130070_(stackData.nbt());
    }

    public static ItemStackData decodeStack(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first string read becomes the item id and
        // the last becomes the NBT, matching encodeStack.
        return new ItemStackData(buf.m_130277_(), buf.m_130242_(), buf.m_130277_());
    }
}
