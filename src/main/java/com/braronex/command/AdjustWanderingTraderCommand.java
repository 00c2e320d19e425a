/*
 * Registers the adjustwanderingtrader command. When a server player runs it, the shared
 * TraderTradeService instance opens the pool editor for that player and the command returns 1.
 */
package com.braronex.command;

import com.braronex.server.TraderTradeService;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class AdjustWanderingTraderCommand {
    private AdjustWanderingTraderCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("adjustwanderingtrader")
                .requires(source -> source.m_6761_(2))
                .executes(context -> {
                    var sender = context.getSource().m_81373_();
                    // A sender that is not a ServerPlayer, including a null sender, fails this
                    // check. It gets the error message below, and the command returns 0.
                    if (sender instanceof ServerPlayer player) {
                        TraderTradeService.getInstance().openEditor(player);
                        return 1;
                    }
                    context.getSource().m_81352_(Component.m_237113_("This command must be run by a player."));
                    return 0;
                }));
    }
}
