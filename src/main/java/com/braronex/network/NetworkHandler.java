/*
 * Registers the mod's one Forge SimpleChannel with six packet types and offers two send helpers:
 * one sends from client to server, the other sends to a single server player. Two server-to-client
 * packets carry editor data and operation results. Four client-to-server packets carry add,
 * delete, update and reload requests. register must run before anything is sent, because the
 * channel only knows a message class after its registerMessage call.
 */
package com.braronex.network;

import com.braronex.BraroNexMod;
import com.braronex.network.packet.AddTradeC2SPacket;
import com.braronex.network.packet.DeleteTradeC2SPacket;
import com.braronex.network.packet.ReloadConfigC2SPacket;
import com.braronex.network.packet.TraderDataSyncS2CPacket;
import com.braronex.network.packet.TraderOperationResultS2CPacket;
import com.braronex.network.packet.UpdateTradeC2SPacket;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {
    /**
     * Both sides report this string and accept a peer only when the peer's string equals it, so
     * changing it makes mismatched clients and servers refuse this channel.
     */
    private static final String PROTOCOL_VERSION = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath(BraroNexMod.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Discriminator counter for register. Each packet type takes the next value in call order, so
     * both sides must register the same classes in the same order or ids map to different packets.
     */
    private static int packetId = 0;

    private NetworkHandler() {
    }

    /**
     * Each Optional direction limits a packet to one flow. The two S2C packets are registered
     * first and take ids 0 and 1; the four C2S packets take ids 2 to 5.
     */
    public static void register() {
        CHANNEL.registerMessage(packetId++, TraderDataSyncS2CPacket.class, TraderDataSyncS2CPacket::encode, TraderDataSyncS2CPacket::decode, TraderDataSyncS2CPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, TraderOperationResultS2CPacket.class, TraderOperationResultS2CPacket::encode, TraderOperationResultS2CPacket::decode, TraderOperationResultS2CPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, DeleteTradeC2SPacket.class, DeleteTradeC2SPacket::encode, DeleteTradeC2SPacket::decode, DeleteTradeC2SPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(packetId++, AddTradeC2SPacket.class, AddTradeC2SPacket::encode, AddTradeC2SPacket::decode, AddTradeC2SPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(packetId++, UpdateTradeC2SPacket.class, UpdateTradeC2SPacket::encode, UpdateTradeC2SPacket::decode, UpdateTradeC2SPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(packetId++, ReloadConfigC2SPacket.class, ReloadConfigC2SPacket::encode, ReloadConfigC2SPacket::decode, ReloadConfigC2SPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    public static <MSG> void sendToServer(MSG message) {
        CHANNEL.sendToServer(message);
    }

    /**
     * The PLAYER target built from this supplier sends the message only to that one player's
     * connection.
     */
    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
