/*
 * Identifies a trader by UUID, dimension name and x, y, z position. decode must read the fields in
 * the same order encode writes them, or the buffer is misread.
 */
package com.braronex.data;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

public record LoadedTraderInfo(UUID traderId, String dimension, double x, double y, double z) {
    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(traderId);
        buf.m_130070_(dimension);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
    }

    public static LoadedTraderInfo decode(FriendlyByteBuf buf) {
        return new LoadedTraderInfo(
                buf.m_130259_(),
                buf.m_130277_(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble()
        );
    }
}
