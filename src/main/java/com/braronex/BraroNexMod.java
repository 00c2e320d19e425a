/*
 * Hooks the mod into Forge's two event buses. The constructor adds setup listeners on the mod bus
 * and registers this instance on the global bus for the annotated handlers. Common setup queues
 * network registration as deferred work. Client setup runs the client hooks only on the client
 * side. When the server has started, the trader config is loaded or created and then applied to
 * traders already in the world, and every entity that joins a level is handed to the trade
 * service.
 */
package com.braronex;

import com.braronex.client.ClientHooks;
import com.braronex.command.AdjustWanderingTraderCommand;
import com.braronex.config.TraderConfigManager;
import com.braronex.network.NetworkHandler;
import com.braronex.server.TraderTradeService;
import com.mojang.logging.LogUtils;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(BraroNexMod.MOD_ID)
public class BraroNexMod {
    public static final String MOD_ID = "adjustable_wandering_trader";
    public static final Logger LOGGER = LogUtils.getLogger();

    public BraroNexMod(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();
        modBus.addListener(this::onCommonSetup);
        modBus.addListener(this::onClientSetup);
        // Registering the instance is what lets the non-static @SubscribeEvent methods below
        // receive global game events; the mod bus listeners above are wired separately.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(NetworkHandler::register);
    }

    private void onClientSetup(FMLClientSetupEvent event) {
        // The nested supplier keeps ClientHooks from being referenced unless the code runs on the
        // client.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.init());
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        AdjustWanderingTraderCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // The config must be loaded before the next call applies it to traders that are already
        // loaded.
        TraderConfigManager.getInstance().loadOrCreate();
        TraderTradeService.getInstance().applyConfigToLoadedTraders(event.getServer());
    }

    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        TraderTradeService.getInstance().handleEntityJoin(event);
    }
}
