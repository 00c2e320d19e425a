/*
 * Bundles the loaded trader list with the offer pool so both travel in one buffer. encode writes
 * the trader list first and the pool second, and decode reads them back in that same order.
 */
package com.braronex.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public class PoolEditorState {
    private final List<LoadedTraderInfo> loadedTraders;
    private final WanderingTraderPoolState poolState;

    public PoolEditorState(List<LoadedTraderInfo> loadedTraders, WanderingTraderPoolState poolState) {
        // The trader list is copied, but the pool state is kept by reference.
        this.loadedTraders = new ArrayList<>(loadedTraders);
        this.poolState = poolState;
    }

    public List<LoadedTraderInfo> loadedTraders() {
        return loadedTraders;
    }

    public WanderingTraderPoolState poolState() {
        return poolState;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_236828_(loadedTraders, (buffer, traderInfo) -> traderInfo.encode(buffer));
        poolState.encode(buf);
    }

    public static PoolEditorState decode(FriendlyByteBuf buf) {
        return new PoolEditorState(
                buf.m_236845_(LoadedTraderInfo::decode),
                WanderingTraderPoolState.decode(buf)
        );
    }
}
