/*
 * Client-to-server request to append a trade entry to the common or rare pool. encode writes the
 * group and then the trade through TradeEntryBufferCodec, and decode reads them back in that same
 * order. handle then queues the add for TraderTradeService, which checks permission and replies to
 * the sender.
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

public record AddTradeC2SPacket(TradePoolGroup group, TradeEntry trade) {
    public static void encode(AddTradeC2SPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.group);
        TradeEntryBufferCodec.encodeTrade(buf, packet.trade);
    }

    public static AddTradeC2SPacket decode(FriendlyByteBuf buf) {
        return new AddTradeC2SPacket(buf.m_130066_(TradePoolGroup.class), TradeEntryBufferCodec.decodeTrade(buf));
    }

    /**
     * enqueueWork moves the service call off the network thread onto the main server thread. The
     * packet is marked handled at once, and the queued work runs later. A null sender means no
     * player is attached, so the request does nothing.
     */
    public static void handle(AddTradeC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender != null) {
                TraderTradeService.getInstance().addTrade(sender, packet.group, packet.trade);
            }
        });
        context.setPacketHandled(true);
    }
}
