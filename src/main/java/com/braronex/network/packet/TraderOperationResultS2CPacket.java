/*
 * Server-to-client packet reporting whether an edit or reload worked, along with a message text.
 * encode writes the flag before the message and decode reads them in that order. handle then
 * passes both to ClientHooks.handleOperationResult on the client main thread.
 */
package com.braronex.network.packet;

import com.braronex.client.ClientHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record TraderOperationResultS2CPacket(boolean success, String message) {
    public static void encode(TraderOperationResultS2CPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.success);
        buf.m_130070_(packet.message);
    }

    public static TraderOperationResultS2CPacket decode(FriendlyByteBuf buf) {
        return new TraderOperationResultS2CPacket(buf.readBoolean(), buf.m_130277_());
    }

    public static void handle(TraderOperationResultS2CPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ClientHooks.handleOperationResult(packet.success, packet.message));
        context.setPacketHandled(true);
    }
}
