/*
 * Server-to-client packet carrying a full PoolEditorState, which holds the loaded-trader list and
 * the current pool and does its own encoding and decoding. handle passes the decoded state to
 * ClientHooks.handleTraderSync on the client main thread.
 */
package com.braronex.network.packet;

import com.braronex.client.ClientHooks;
import com.braronex.data.PoolEditorState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record TraderDataSyncS2CPacket(PoolEditorState state) {
    public static void encode(TraderDataSyncS2CPacket packet, FriendlyByteBuf buf) {
        packet.state.encode(buf);
    }

    public static TraderDataSyncS2CPacket decode(FriendlyByteBuf buf) {
        return new TraderDataSyncS2CPacket(PoolEditorState.decode(buf));
    }

    public static void handle(TraderDataSyncS2CPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ClientHooks.handleTraderSync(packet.state));
        context.setPacketHandled(true);
    }
}
