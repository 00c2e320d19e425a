/*
 * Holds the common and rare offer lists of the trader pool. It writes them to a buffer as two
 * consecutive lists, common first, and decode reads them in the same order.
 */
package com.braronex.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public class WanderingTraderPoolState {
    private final List<TradeEntry> commonOffers;
    private final List<TradeEntry> rareOffers;

    /**
     * Both input lists are copied, so later changes to the caller's lists do not reach this state.
     * The getters return the stored lists themselves, so changes made through them do.
     */
    public WanderingTraderPoolState(List<TradeEntry> commonOffers, List<TradeEntry> rareOffers) {
        this.commonOffers = new ArrayList<>(commonOffers);
        this.rareOffers = new ArrayList<>(rareOffers);
    }

    public List<TradeEntry> commonOffers() {
        return commonOffers;
    }

    public List<TradeEntry> rareOffers() {
        return rareOffers;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_236828_(commonOffers, TradeEntryBufferCodec::encodeTrade);
        buf.m_236828_(rareOffers, TradeEntryBufferCodec::encodeTrade);
    }

    public static WanderingTraderPoolState decode(FriendlyByteBuf buf) {
        return new WanderingTraderPoolState(
                buf.m_236845_(TradeEntryBufferCodec::decodeTrade),
                buf.m_236845_(TradeEntryBufferCodec::decodeTrade)
        );
    }
}
