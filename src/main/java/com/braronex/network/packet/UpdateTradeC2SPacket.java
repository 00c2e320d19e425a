/*
 * Client-to-server request to replace the trade at an index in the common or rare pool with a new
 * entry. Fields go on the wire as group, then index, then the trade through TradeEntryBufferCodec.
 * decode must read them in exactly that order because the buffer is read sequentially. handle
 * queues updateTrade on the server thread for the sending player.
 */
package com.braronex.network.packet;

import com.braronex.data.TradeEntry;
import com.braronex.data.TradeEntryBufferCodec;
import com.braronex.data.TradePoolGroup;
import com.braronex.server.TraderTradeService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record UpdateTradeC2SPacket(TradePoolGroup group, int tradeIndex, TradeEntry trade) {
    public static void encode(UpdateTradeC2SPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.group);
        buf.m_130130_(packet.tradeIndex);
        TradeEntryBufferCodec.encodeTrade(buf, packet.trade);
    }

    public static UpdateTradeC2SPacket decode(FriendlyByteBuf buf) {
        return new UpdateTradeC2SPacket(buf.m_130066_(TradePoolGroup.class), buf.m_130242_(), TradeEntryBufferCodec.decodeTrade(buf));
    }

    /**
     * As with the other requests, the range check happens in TraderTradeService, which replaces
     * the entry only when the index lies within the current list. A null sender skips the work.
     */
    public static void handle(UpdateTradeC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender != null) {
                TraderTradeService.getInstance().updateTrade(sender, packet.group, packet.tradeIndex, packet.trade);
            }
        });
        context.setPacketHandled(true);
    }
}
