/*
 * Manages the server-side global pool of Wandering Trader offers. It seeds the pool from the
 * vanilla trade listings when the config has none, rewrites the offers of loaded and joining
 * traders from that pool, and serves the editor packets. Each edit goes through runMutation, which
 * checks permission and builds a new pool state from a copy of the current one. runMutation then
 * stores that state in TraderConfigManager, reapplies it to every loaded trader, reports to the
 * sender and resyncs every permitted player. The pool itself lives in TraderConfigManager; this
 * class keeps no state besides its single instance.
 */
package com.braronex.server;

import com.braronex.BraroNexMod;
import com.braronex.config.TraderConfigManager;
import com.braronex.data.LoadedTraderInfo;
import com.braronex.data.PoolEditorState;
import com.braronex.data.TradeEntry;
import com.braronex.data.TradePoolGroup;
import com.braronex.data.WanderingTraderPoolState;
import com.braronex.network.NetworkHandler;
import com.braronex.network.packet.TraderDataSyncS2CPacket;
import com.braronex.network.packet.TraderOperationResultS2CPacket;
import com.braronex.util.MerchantOfferCodec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public final class TraderTradeService {
    /**
     * Eagerly created single instance; the private constructor keeps all callers on getInstance.
     */
    private static final TraderTradeService INSTANCE = new TraderTradeService();

    private TraderTradeService() {
    }

    public static TraderTradeService getInstance() {
        return INSTANCE;
    }

    /**
     * Seeding runs before the sync, so when the config has no offers yet, a first-time editor sees
     * the vanilla trades rather than an empty pool.
     */
    public void openEditor(ServerPlayer player) {
        if (!hasPermission(player)) {
            sendFailure(player, "You do not have permission to edit Wandering Traders.");
            return;
        }
        ensurePoolInitializedFromVanilla();
        syncPlayer(player);
    }

    /**
     * The lambda works on a copy of the group's list. For an index outside 0 to size-1, the thrown
     * exception reaches runMutation's catch, nothing is stored, and the player gets a failure
     * naming the index. Example: with 3 common trades, index 3 fails while index 2 removes the
     * last one.
     */
    public void deleteTrade(ServerPlayer player, TradePoolGroup group, int offerIndex) {
        runMutation(player, poolState -> {
            List<TradeEntry> offers = mutableOffers(poolState, group);
            if (offerIndex < 0 || offerIndex >= offers.size()) {
                throw new IllegalArgumentException("Trade index " + offerIndex + " is out of range.");
            }
            offers.remove(offerIndex);
            return rebuildState(poolState, group, offers);
        });
    }

    /**
     * Appends at the end, so the new entry's index equals the old list size. There is no duplicate
     * check, so the same trade can appear twice.
     */
    public void addTrade(ServerPlayer player, TradePoolGroup group, TradeEntry tradeEntry) {
        runMutation(player, poolState -> {
            List<TradeEntry> offers = mutableOffers(poolState, group);
            offers.add(tradeEntry);
            return rebuildState(poolState, group, offers);
        });
    }

    /**
     * Replaces in place, keeping every other entry's index, and applies the same range rule as
     * deleteTrade.
     */
    public void updateTrade(ServerPlayer player, TradePoolGroup group, int offerIndex, TradeEntry tradeEntry) {
        runMutation(player, poolState -> {
            List<TradeEntry> offers = mutableOffers(poolState, group);
            if (offerIndex < 0 || offerIndex >= offers.size()) {
                throw new IllegalArgumentException("Trade index " + offerIndex + " is out of range.");
            }
            offers.set(offerIndex, tradeEntry);
            return rebuildState(poolState, group, offers);
        });
    }

    /**
     * A failed reload sends only the failure message: loaded traders keep their offers and no sync
     * goes out. A successful reload resyncs only the requesting player, whereas edits resync every
     * permitted player.
     */
    public void reloadConfig(ServerPlayer player) {
        if (!hasPermission(player)) {
            sendFailure(player, "You do not have permission to reload the trader config.");
            return;
        }

        var result = TraderConfigManager.getInstance().reloadFromDisk();
        if (result.success()) {
            applyConfigToLoadedTraders(player.f_8924_);
            sendStatus(player, result.message(), true);
            syncPlayer(player);
        } else {
            sendStatus(player, result.message(), false);
        }
    }

    /**
     * Seeds the pool first if needed, then rewrites every Wandering Trader in every loaded level,
     * so pool changes reach existing traders and not only new spawns.
     */
    public void applyConfigToLoadedTraders(MinecraftServer server) {
        ensurePoolInitializedFromVanilla();
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof WanderingTrader trader) {
                    applyCurrentPool(trader);
                }
            }
        }
    }

    /**
     * Returns early on the client side. Otherwise every joining trader gets its offers rewritten
     * from the pool.
     */
    public void handleEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        // Seeding also happens here, so a trader joining before anyone opens the editor can
        // trigger the vanilla bootstrap.
        if (event.getEntity() instanceof WanderingTrader trader) {
            ensurePoolInitializedFromVanilla();
            applyCurrentPool(trader);
        }
    }

    public PoolEditorState buildEditorState(MinecraftServer server) {
        return new PoolEditorState(buildLoadedTraderInfo(server), TraderConfigManager.getInstance().getPoolState());
    }

    /**
     * Builds one LoadedTraderInfo per Wandering Trader across all loaded levels, recording the
     * level's key as a string.
     */
    private List<LoadedTraderInfo> buildLoadedTraderInfo(MinecraftServer server) {
        List<LoadedTraderInfo> traders = new ArrayList<>();
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof WanderingTrader trader) {
                    traders.add(new LoadedTraderInfo(
                            trader.m_20148_(),
                            level.m_46472_().m_135782_().toString(),
                            trader.m_20185_(),
                            trader.m_20186_(),
                            trader.m_20189_()
                    ));
                }
            }
        }

        // Sorting by the id string gives the client the same order on every sync, whatever order
        // the levels and entities are iterated in.
        traders.sort(Comparator.comparing(info -> info.traderId().toString()));
        return traders;
    }

    /**
     * Seeds only when the config reports no configured offers. If the vanilla listings yield
     * nothing in either tier, the config is left untouched and the check repeats on the next call.
     */
    private void ensurePoolInitializedFromVanilla() {
        TraderConfigManager config = TraderConfigManager.getInstance();
        if (config.hasConfiguredOffers()) {
            return;
        }

        WanderingTraderPoolState state = buildVanillaTradePool();
        if (state.commonOffers().isEmpty() && state.rareOffers().isEmpty()) {
            return;
        }

        config.setPoolState(state);
        BraroNexMod.LOGGER.info("Initialized global Wandering Trader pool from vanilla Wandering Trader trades.");
    }

    private WanderingTraderPoolState buildVanillaTradePool() {
        List<TradeEntry> commonOffers = new ArrayList<>();
        List<TradeEntry> rareOffers = new ArrayList<>();
        RandomSource random = RandomSource.m_216335_(0L);

        // Tier 1 holds the common wandering trader listings, tier 2 the rare ones
        for (int tier : List.of(1, 2)) {
            // A tier with no listings is skipped rather than failing the whole bootstrap.
            VillagerTrades.ItemListing[] listings = VillagerTrades.f_35628_.get(tier);
            if (listings == null) {
                continue;
            }

            for (VillagerTrades.ItemListing listing : listings) {
                try {
                    // The listing is called with null as its first argument. If it throws, the
                    // catch below logs the error and skips only that listing, so the remaining
                    // offers are still collected.
                    MerchantOffer offer = listing.m_213663_(null, random);
                    if (offer == null) {
                        continue;
                    }
                    if (tier == 1) {
                        commonOffers.add(MerchantOfferCodec.fromOffer(offer));
                    } else {
                        rareOffers.add(MerchantOfferCodec.fromOffer(offer));
                    }
                } catch (Exception exception) {
                    BraroNexMod.LOGGER.warn("Skipping vanilla wandering trader listing during bootstrap: {}", exception.getMessage());
                }
            }
        }

        return new WanderingTraderPoolState(commonOffers, rareOffers);
    }

    /**
     * An empty pool leaves the trader's own offers alone; otherwise they are replaced wholesale.
     * Example: 8 common and 3 rare entries give 5 distinct common offers and 1 rare one. With 2
     * common and 0 rare entries, the trader gets both common ones and no rare.
     */
    private void applyCurrentPool(WanderingTrader trader) {
        WanderingTraderPoolState poolState = TraderConfigManager.getInstance().getPoolState();
        if (poolState.commonOffers().isEmpty() && poolState.rareOffers().isEmpty()) {
            return;
        }

        MerchantOffers offers = new MerchantOffers();
        // min caps each count at its list size, and addRandomOffers depends on that cap to finish
        // its loop.
        addRandomOffers(offers, poolState.commonOffers(), Math.min(5, poolState.commonOffers().size()), trader.m_217043_());
        addRandomOffers(offers, poolState.rareOffers(), Math.min(1, poolState.rareOffers().size()), trader.m_217043_());

        // The new offers are fully built before the trader's list is cleared, so an entry that
        // fails to convert just drops out and never leaves the list half filled.
        trader.m_6616_().clear();
        trader.m_6616_().addAll(offers);
    }

    /**
     * Collects count distinct values from the random call, retrying whenever a value repeats; the
     * loop ends only because count never exceeds source.size(). For example, draws of 3, 3, 7
     * leave just two chosen indices so far. Offers are added in HashSet iteration order, not draw
     * order. Entries that fail to convert are logged and skipped, so fewer than count offers can
     * result.
     */
    private void addRandomOffers(MerchantOffers target, List<TradeEntry> source, int count, RandomSource random) {
        if (source.isEmpty() || count <= 0) {
            return;
        }

        Set<Integer> chosen = new HashSet<>();
        while (chosen.size() < count) {
            chosen.add(random.m_188503_(source.size()));
        }

        for (int index : chosen) {
            try {
                target.add(MerchantOfferCodec.toOffer(source.get(index)));
            } catch (Exception exception) {
                BraroNexMod.LOGGER.warn("Skipping invalid global pool offer: {}", exception.getMessage());
            }
        }
    }

    /**
     * Builds a fresh editor state on every call, so each sync reflects the current loaded traders
     * and pool.
     */
    private void syncPlayer(ServerPlayer player) {
        NetworkHandler.sendToPlayer(new TraderDataSyncS2CPacket(buildEditorState(player.f_8924_)), player);
    }

    /**
     * Only players who pass the same permission check as edits receive the update; everyone else
     * is left out.
     */
    private void syncEligiblePlayers(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (hasPermission(player)) {
                syncPlayer(player);
            }
        }
    }

    /**
     * Permission is checked before the pool is read. The mutation receives the current state and
     * returns a new one, which is stored only if apply returns normally; an exception from apply
     * leaves the stored pool unchanged and sends the exception text as a failure.
     */
    private void runMutation(ServerPlayer player, PoolMutation mutation) {
        if (!hasPermission(player)) {
            BraroNexMod.LOGGER.warn("Player {} attempted trader pool edit without permission.", player.m_36316_().getName());
            sendFailure(player, "You do not have permission to edit Wandering Traders.");
            return;
        }

        try {
            WanderingTraderPoolState current = TraderConfigManager.getInstance().getPoolState();
            MutationResult result = mutation.apply(current);
            TraderConfigManager.getInstance().setPoolState(result.state());
            applyConfigToLoadedTraders(player.f_8924_);
            sendStatus(player, result.message(), true);
            syncEligiblePlayers(player.f_8924_);
        } catch (Exception exception) {
            BraroNexMod.LOGGER.warn("Failed to update global Wandering Trader pool: {}", exception.getMessage());
            sendFailure(player, "Failed to update trade pool: " + exception.getMessage());
        }
    }

    private boolean hasPermission(ServerPlayer player) {
        // This same check, with argument 2, gates opening the editor, editing and reloading.
        return player.m_20310_(2);
    }

    private void sendFailure(ServerPlayer player, String message) {
        sendStatus(player, message, false);
    }

    /**
     * The message goes out twice: as a chat message and as a result packet for ClientHooks.
     */
    private void sendStatus(ServerPlayer player, String message, boolean success) {
        // The colour follows the success flag: green when true, red when false.
        Component component = Component.m_237113_(message).m_130940_(success ? ChatFormatting.GREEN : ChatFormatting.RED);
        player.m_5661_(component, false);
        NetworkHandler.sendToPlayer(new TraderOperationResultS2CPacket(success, message), player);
    }

    /**
     * Returns a new ArrayList, so edits never touch the list held by the current state. Any group
     * other than COMMON is treated as rare.
     */
    private List<TradeEntry> mutableOffers(WanderingTraderPoolState state, TradePoolGroup group) {
        return new ArrayList<>(group == TradePoolGroup.COMMON ? state.commonOffers() : state.rareOffers());
    }

    /**
     * Pairs the edited list with the other group's untouched list, so an edit to one group never
     * changes the other. The message names the group, for example "Saved rare Wandering Trader
     * pool." for RARE.
     */
    private MutationResult rebuildState(WanderingTraderPoolState current, TradePoolGroup group, List<TradeEntry> offers) {
        WanderingTraderPoolState state = group == TradePoolGroup.COMMON
                ? new WanderingTraderPoolState(offers, current.rareOffers())
                : new WanderingTraderPoolState(current.commonOffers(), offers);
        String groupName = group == TradePoolGroup.COMMON ? "common" : "rare";
        return new MutationResult(state, "Saved " + groupName + " Wandering Trader pool.");
    }

    /**
     * Edit step run by runMutation; it may throw to reject the edit, and runMutation turns that
     * into a failure message.
     */
    @FunctionalInterface
    private interface PoolMutation {
        MutationResult apply(WanderingTraderPoolState state);
    }

    /**
     * Holds the new pool state and the success text that runMutation sends to the editing player.
     */
    private record MutationResult(WanderingTraderPoolState state, String message) {
    }
}
