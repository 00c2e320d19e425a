package com.braronex.network.packet;

import com.braronex.server.TraderTradeService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request to read the config file again. It carries no data.
 */
public record ReloadConfigC2SPacket() {
    public static void encode(ReloadConfigC2SPacket packet, FriendlyByteBuf buf) {
    }

    public static ReloadConfigC2SPacket decode(FriendlyByteBuf buf) {
        return new ReloadConfigC2SPacket();
    }

    public static void handle(ReloadConfigC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The service checks the permission and reports the outcome to the sender.
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // A packet without a sender is ignored.
            if (sender != null) {
                TraderTradeService.getInstance().reloadConfig(sender);
            }
        });
        context.setPacketHandled(true);
    }
}
