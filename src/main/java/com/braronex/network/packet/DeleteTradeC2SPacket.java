/*
 * Client-to-server request to remove the trade at an index from the common or rare pool. The group
 * is written before the index and read back in that order. handle runs deleteTrade on the server
 * thread, which rejects an index outside 0 to size-1 and reports that to the sender as a failure.
 */
package com.braronex.network.packet;

import com.braronex.data.TradePoolGroup;
import com.braronex.server.TraderTradeService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record DeleteTradeC2SPacket(TradePoolGroup group, int tradeIndex) {
    public static void encode(DeleteTradeC2SPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.group);
        buf.m_130130_(packet.tradeIndex);
    }

    public static DeleteTradeC2SPacket decode(FriendlyByteBuf buf) {
        return new DeleteTradeC2SPacket(buf.m_130066_(TradePoolGroup.class), buf.m_130242_());
    }

    /**
     * Uses the same queued pattern as the add request. A null sender skips the work, and the index
     * is checked in TraderTradeService rather than here.
     */
    public static void handle(DeleteTradeC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender != null) {
                TraderTradeService.getInstance().deleteTrade(sender, packet.group, packet.tradeIndex);
            }
        });
        context.setPacketHandled(true);
    }
}
