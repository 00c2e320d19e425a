/*
 * Client-side handlers for server messages about the trader editor. A sync either refreshes the
 * open editor screen in place or opens a new one with the received state. An operation result is
 * shown only while that screen is open and is otherwise dropped.
 */
package com.braronex.client;

import com.braronex.client.screen.AdjustWanderingTraderScreen;
import com.braronex.data.PoolEditorState;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ClientHooks {
    private ClientHooks() {
    }

    public static void init() {
    }

    public static void handleTraderSync(PoolEditorState state) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof AdjustWanderingTraderScreen screen) {
            screen.replaceData(state);
            return;
        }
        minecraft.m_91152_(new AdjustWanderingTraderScreen(Component.m_237115_("screen.adjustable_wandering_trader.title"), state));
    }

    public static void handleOperationResult(boolean success, String message) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof AdjustWanderingTraderScreen screen) {
            screen.setStatus(message, success);
        }
    }
}
