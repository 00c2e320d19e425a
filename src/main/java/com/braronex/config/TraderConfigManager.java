/*
 * Keeps one global Wandering Trader offer pool in memory and mirrors it to a TOML file in the
 * Forge config directory. loadOrCreate writes a commented example file when none exists, reads the
 * file, then saves straight back, so older layouts are rewritten in the current one.
 * reloadFromDisk does the same read and save but returns a failure result instead of throwing.
 * Reading accepts the common/rare layout, a flat pool.offers list and per-trader tables; the last
 * two are folded into the common offers. Every public method synchronizes on the instance, and the
 * pool getter and setter copy the offer lists.
 */
package com.braronex.config;

import com.braronex.BraroNexMod;
import com.braronex.data.ItemStackData;
import com.braronex.data.TradeEntry;
import com.braronex.data.WanderingTraderPoolState;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

public final class TraderConfigManager {
    private static final TraderConfigManager INSTANCE = new TraderConfigManager();
    /**
     * Written as format_version on every save. readConfig never reads it back and picks a layout
     * from which tables exist instead.
     */
    private static final int FORMAT_VERSION = 2;

    private final Path configPath;
    /**
     * Replaced as a whole rather than edited in place, and only touched while the instance lock is
     * held.
     */
    private WanderingTraderPoolState poolState;

    private TraderConfigManager() {
        this.configPath = FMLPaths.CONFIGDIR.get().resolve("adjustable_wandering_trader-trades.toml");
        // Empty until a load runs, so hasConfiguredOffers is false before the first loadOrCreate.
        this.poolState = new WanderingTraderPoolState(List.of(), List.of());
    }

    public static TraderConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike reloadFromDisk, this lets a read error propagate to the caller. The save after
     * reading rewrites whatever layout was found as the nested common/rare layout.
     */
    public synchronized void loadOrCreate() {
        if (Files.notExists(configPath)) {
            writeExampleFile();
        }
        this.poolState = readConfig();
        save();
    }

    public synchronized ReloadResult reloadFromDisk() {
        // If readConfig throws, the assignment and save are skipped, so both the in-memory pool
        // and the file keep their previous contents.
        try {
            this.poolState = readConfig();
            save();
            return ReloadResult.success("Reloaded Wandering Trader pool config.");
        } catch (Exception exception) {
            BraroNexMod.LOGGER.error("Failed to reload trader config from {}", configPath, exception);
            return ReloadResult.failure("Failed to reload config. Check server log for details.");
        }
    }

    public synchronized WanderingTraderPoolState getPoolState() {
        // The returned state has copied lists, so caller edits do not change the stored pool
        // unless they are passed to setPoolState.
        return new WanderingTraderPoolState(this.poolState.commonOffers(), this.poolState.rareOffers());
    }

    public synchronized void setPoolState(WanderingTraderPoolState poolState) {
        // Copies the incoming lists and saves at once, so each edit is persisted as soon as it is
        // set.
        this.poolState = new WanderingTraderPoolState(poolState.commonOffers(), poolState.rareOffers());
        save();
    }

    public synchronized boolean hasConfiguredOffers() {
        return !poolState.commonOffers().isEmpty() || !poolState.rareOffers().isEmpty();
    }

    public synchronized void save() {
        try (CommentedFileConfig config = CommentedFileConfig.builder(configPath)
                .sync()
                .preserveInsertionOrder()
                .build()) {
            // Loading and then clearing empties the file's entries, so any key not written below
            // is dropped. The file ends up holding only format_version and pool.
            config.load();
            config.clear();
            config.set("format_version", FORMAT_VERSION);
            config.setComment("format_version", "Config format version. Version 2 stores a global Wandering Trader offer pool.");

            // Offers go into a nested pool table holding two arrays of tables, which is the layout
            // readConfig checks first.
            CommentedConfig poolConfig = CommentedConfig.inMemory();
            poolConfig.set("common_offers", writeOffers(poolState.commonOffers()));
            poolConfig.set("rare_offers", writeOffers(poolState.rareOffers()));
            config.set("pool", poolConfig);

            config.save();
        }
    }

    private WanderingTraderPoolState readConfig() {
        try (CommentedFileConfig config = CommentedFileConfig.builder(configPath)
                .sync()
                .preserveInsertionOrder()
                .build()) {
            config.load();

            // The layout is chosen by shape. A pool table is read directly, a traders table is
            // migrated, and anything else yields an empty pool.
            Object poolRaw = config.get("pool");
            if (poolRaw instanceof CommentedConfig poolConfig) {
                Object commonRaw = poolConfig.get("common_offers");
                Object rareRaw = poolConfig.get("rare_offers");
                // A pool table with neither key is the flat layout: its offers list becomes the
                // common pool and the rare pool is empty. If only one of the two keys exists, the
                // other reads as an empty list.
                if (commonRaw == null && rareRaw == null) {
                    List<TradeEntry> flatOffers = readOffers("legacy flat pool", poolConfig.get("offers"));
                    return new WanderingTraderPoolState(flatOffers, List.of());
                }

                return new WanderingTraderPoolState(
                        readOffers("common pool", commonRaw),
                        readOffers("rare pool", rareRaw)
                );
            }

            Object legacyTraders = config.get("traders");
            if (legacyTraders instanceof CommentedConfig tradersConfig) {
                List<TradeEntry> migrated = readLegacyTraderOffers(tradersConfig);
                if (!migrated.isEmpty()) {
                    BraroNexMod.LOGGER.warn("Migrated legacy per-trader config entries into the global Wandering Trader pool.");
                }
                // Migrated offers all go to the common pool. The warning is logged only when at
                // least one offer was found.
                return new WanderingTraderPoolState(migrated, List.of());
            }

            return new WanderingTraderPoolState(List.of(), List.of());
        }
    }

    /**
     * The offers of every table-valued trader are joined in file order; non-table entries are
     * skipped.
     */
    private List<TradeEntry> readLegacyTraderOffers(CommentedConfig tradersConfig) {
        List<TradeEntry> migrated = new ArrayList<>();
        for (CommentedConfig.Entry entry : tradersConfig.entrySet()) {
            if (!(entry.getValue() instanceof CommentedConfig traderConfig)) {
                continue;
            }
            // The trader's key appears only in log messages, where it names the source of a
            // skipped entry.
            migrated.addAll(readOffers("legacy trader " + entry.getKey(), traderConfig.get("offers")));
        }
        return migrated;
    }

    /**
     * A raw value that is not a list, including null for a missing key, gives an empty list.
     * Inside the list, an entry that is not a table, or that throws while being built, is logged
     * with its index and skipped, so the other offers still load.
     */
    private List<TradeEntry> readOffers(String sourceName, Object raw) {
        List<TradeEntry> offers = new ArrayList<>();
        if (!(raw instanceof List<?> entries)) {
            return offers;
        }

        for (int index = 0; index < entries.size(); index++) {
            Object offerRaw = entries.get(index);
            if (!(offerRaw instanceof CommentedConfig offerConfig)) {
                BraroNexMod.LOGGER.warn("Skipping non-object trade entry {} in {}", index, sourceName);
                continue;
            }

            try {
                // Missing or non-numeric fields take defaults: max_uses 12, experience_reward 1,
                // price_multiplier 0.05, demand 0 and special_price_difference 0. max_uses is
                // clamped to at least 1 and experience_reward to at least 0, so max_uses = 0 reads
                // as 1 and experience_reward = -3 reads as 0.
                offers.add(new TradeEntry(
                        readStack("first_input", offerConfig),
                        readStack("second_input", offerConfig),
                        readStack("output", offerConfig),
                        Math.max(1, asInt(offerConfig.get("max_uses"), 12)),
                        Math.max(0, asInt(offerConfig.get("experience_reward"), 1)),
                        asFloat(offerConfig.get("price_multiplier"), 0.05F),
                        asInt(offerConfig.get("demand"), 0),
                        asInt(offerConfig.get("special_price_difference"), 0)
                ));
            } catch (Exception exception) {
                BraroNexMod.LOGGER.warn(
                        "Skipping invalid trade entry {} in {}: {}",
                        index,
                        sourceName,
                        exception.getMessage()
                );
            }
        }

        return offers;
    }

    /**
     * Each offer becomes one flat table. The three stacks are written as prefixed keys, which are
     * the same key names readStack and readOffers look up.
     */
    private List<CommentedConfig> writeOffers(List<TradeEntry> offers) {
        List<CommentedConfig> serialized = new ArrayList<>();
        for (TradeEntry offer : offers) {
            CommentedConfig offerConfig = CommentedConfig.inMemory();
            writeStack("first_input", offer.firstInput(), offerConfig);
            writeStack("second_input", offer.secondInput(), offerConfig);
            writeStack("output", offer.output(), offerConfig);
            offerConfig.set("max_uses", offer.maxUses());
            offerConfig.set("experience_reward", offer.experienceReward());
            offerConfig.set("price_multiplier", offer.priceMultiplier());
            offerConfig.set("demand", offer.demand());
            offerConfig.set("special_price_difference", offer.specialPriceDifference());
            serialized.add(offerConfig);
        }
        return serialized;
    }

    /**
     * A missing item or NBT key reads as an empty string, and a missing or negative count reads as
     * 0. For example, an offer with no second_input keys gets an empty item with count 0.
     */
    private ItemStackData readStack(String prefix, CommentedConfig config) {
        String item = String.valueOf(config.getOrElse(prefix + "_item", ""));
        int count = Math.max(0, asInt(config.get(prefix + "_count"), 0));
        String nbt = String.valueOf(config.getOrElse(prefix + "_nbt", ""));
        return new ItemStackData(item, count, nbt);
    }

    private void writeStack(String prefix, ItemStackData stackData, CommentedConfig config) {
        config.set(prefix + "_item", stackData.itemId());
        config.set(prefix + "_count", stackData.count());
        config.set(prefix + "_nbt", stackData.nbt());
    }

    /**
     * Any Number is accepted, so a value like 4.7 becomes 4 through intValue. Strings and other
     * types use the fallback.
     */
    private int asInt(Object raw, int fallback) {
        return raw instanceof Number number ? number.intValue() : fallback;
    }

    private float asFloat(Object raw, float fallback) {
        return raw instanceof Number number ? number.floatValue() : fallback;
    }

    /**
     * Creates the parent directories and writes format_version plus an example that is entirely
     * commented out. Because no pool or traders table is active, readConfig then reads this file
     * as an empty pool.
     */
    private void writeExampleFile() {
        try {
            Files.createDirectories(configPath.getParent());
            Files.writeString(configPath, """
format_version = 2

# Global Wandering Trader offer pool.
# Use item ids like "minecraft:emerald" or tags like "#forge:gems".
# Tags are resolved to the first matching item when offers are applied.
#
# [pool]
# [[pool.common_offers]]
# first_input_item = "minecraft:emerald"
# first_input_count = 5
# first_input_nbt = ""
# second_input_item = ""
# second_input_count = 0
# second_input_nbt = ""
# output_item = "minecraft:apple"
# output_count = 1
# output_nbt = ""
# max_uses = 12
# experience_reward = 1
# price_multiplier = 0.05
# demand = 0
# special_price_difference = 0
#
# [[pool.rare_offers]]
# first_input_item = "minecraft:emerald"
# first_input_count = 5
# output_item = "minecraft:packed_ice"
# output_count = 1
# max_uses = 6
# experience_reward = 1
# price_multiplier = 0.05
""");
        } catch (IOException exception) {
            // Wraps the I/O failure in an unchecked exception, so loadOrCreate stops with this
            // error.
            throw new IllegalStateException("Failed to create config file at " + configPath, exception);
        }
    }

    /**
     * Outcome of reloadFromDisk. It carries a short status text, while failure details go only to
     * the server log.
     */
    public record ReloadResult(boolean success, String message) {
        public static ReloadResult success(String message) {
            return new ReloadResult(true, message);
        }

        public static ReloadResult failure(String message) {
            return new ReloadResult(false, message);
        }
    }
}
