/*
 * Checks how the mod writes, reloads, migrates and repairs its pool config file. One shared
 * Session starts with no file, so the mod must write its own, and load() opens the editor so each
 * "press Reload Config" action finds its button. Each reload test writes the file it needs before
 * pressing the button, so its outcome doesn't depend on which test ran first. Assertions read the
 * file text, parsed as TOML through Session.pool, and also the chat, the rendered frame and every
 * loaded trader's offers.
 */
package com.braronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigFileTest {
    /**
     * Holds the body of one offer with only the two items and their counts. Tests reuse it as an
     * array-of-tables element and make a second, different offer by replacing "cactus" with "sand"
     * or "ice".
     */
    private static final String ONE_OFFER = """
            first_input_item = "minecraft:emerald"
            first_input_count = 2
            output_item = "minecraft:cactus"
            output_count = 1
            """;

    private static Session session;
    /**
     * Holds the file as the first start left it, captured before any later reload rewrites it.
     */
    private static String firstFile;

    @BeforeAll
    static void load() {
        // Passing null writes no file, so the file this test reads is the one the mod created on
        // start.
        session = Session.start(null);
        firstFile = session.configText();
        session.play("/adjustwanderingtrader");
    }

    /**
     * Reduces the offers to their output_item strings in file order, so whole pools can be
     * compared as one list.
     */
    private static List<String> outputs(List<CommentedConfig> offers) {
        return offers.stream().map(offer -> offer.<String>get("output_item")).toList();
    }

    @Test
    void theFirstStartWritesFormat2SeededFromTheGamesListings() {
        assertTrue(firstFile.startsWith("#Config format version."), firstFile);
        assertTrue(firstFile.contains("format_version = 2"), firstFile);
        // The first start writes six common offers in this order.
        assertEquals(List.of("minecraft:apple", "minecraft:cactus", "minecraft:ice", "minecraft:sand", "minecraft:sugar_cane", "minecraft:gold_ingot"),
                outputs(Session.pool(firstFile, "common_offers")));
        assertEquals(List.of("minecraft:packed_ice", "minecraft:blue_ice"), outputs(Session.pool(firstFile, "rare_offers")));
        // The second rare offer (blue_ice) asks for 6 of its first input; the editor test expects
        // the same row.
        assertEquals(6, Session.pool(firstFile, "rare_offers").get(1).<Integer>get("first_input_count"));
    }

    @Test
    void reloadReadsTheEditedFileRerollsTradersAndRefreshesTheEditor() {
        // Keeps an object reference so the identity check at the end proves the traders got new
        // offers, not just equal ones.
        Object before = session.traderOffers().get(0).get(0);
        // Writes one common offer (cactus) and one rare offer (sand).
        session.writeConfig("[pool]\n[[pool.common_offers]]\n" + ONE_OFFER + "[[pool.rare_offers]]\n" + ONE_OFFER.replace("cactus", "sand"));
        session.play("press Reload Config");

        assertTrue(session.launcher.player.chat.contains("Reloaded Wandering Trader pool config."));
        // The editor's counts follow the new file: one offer in each pool.
        assertTrue(session.frame().contains("Common: 1  |  Rare: 1"), session.frame());
        assertTrue(session.frame().contains("Reloaded Wandering Trader pool config."), session.frame());
        // With one offer per pool, every trader must hold exactly the common offer followed by the
        // rare one.
        for (var offers : session.traderOffers()) {
            assertEquals(List.of("minecraft:cactus", "minecraft:sand"), offers.stream().map(offer -> Session.id(offer.m_45368_())).toList());
        }
        assertNotSame(before, session.traderOffers().get(0).get(0));
    }

    @Test
    void olderLayoutsLoadAndAreSavedBackInFormat2() {
        // An older layout keeps every offer under pool.offers. Both entries load as common offers
        // in their file order, the rare pool is saved empty, and the old key is gone after the
        // save.
        session.writeConfig("[pool]\n[[pool.offers]]\n" + ONE_OFFER + "[[pool.offers]]\n" + ONE_OFFER.replace("cactus", "ice"));
        session.play("press Reload Config");
        assertEquals(List.of("minecraft:cactus", "minecraft:ice"), outputs(session.filePool("common_offers")));
        assertEquals(List.of(), session.filePool("rare_offers"));
        assertFalse(session.configText().contains("pool.offers"), session.configText());

        // An older per-trader layout has one table per trader under traders, next to a plain
        // value. Reading it must still succeed, merge alpha and then beta into the common pool,
        // and drop the traders section when saving.
        session.writeConfig("[traders]\nnote = \"not a table\"\n[traders.alpha]\n[[traders.alpha.offers]]\n" + ONE_OFFER
                + "[traders.beta]\n[[traders.beta.offers]]\n" + ONE_OFFER.replace("cactus", "ice"));
        String output = session.play("press Reload Config");
        assertTrue(output.contains("Migrated legacy per-trader config entries"), output);
        assertEquals(List.of("minecraft:cactus", "minecraft:ice"), outputs(session.filePool("common_offers")));
        assertFalse(session.configText().contains("traders"), session.configText());
    }

    @Test
    void missingOrBadNumbersFallBackAndClampAndNonTableEntriesAreSkipped() {
        // The inline array mixes a bare string with tables whose numbers are negative, fractional,
        // strings or missing.
        session.writeConfig("""
                [pool]
                common_offers = [
                  "not a table",
                  { first_input_item = "minecraft:emerald", first_input_count = -4, output_item = "minecraft:ice", output_count = 1, max_uses = -3, experience_reward = -2, price_multiplier = "cheap" },
                  { first_input_item = "minecraft:emerald", first_input_count = 1, output_item = "minecraft:sand", output_count = 1, max_uses = 12.9, demand = "3" },
                ]
                """);
        String output = session.play("press Reload Config");

        // The string at index 0 is skipped, and the log line names its index and pool.
        assertTrue(output.contains("Skipping non-object trade entry 0 in common pool"), output);
        List<CommentedConfig> offers = session.filePool("common_offers");
        assertEquals(List.of("minecraft:ice", "minecraft:sand"), outputs(offers));
        // Traced from the entry: first_input_count -4 becomes 0, max_uses -3 becomes 1,
        // experience_reward -2 becomes 0, and the non-numeric price_multiplier "cheap" falls back
        // to 0.05.
        assertEquals(List.of(0, 1, 0, 0.05), List.of(offers.get(0).<Integer>get("first_input_count"), offers.get(0).<Integer>get("max_uses"),
                offers.get(0).<Integer>get("experience_reward"), offers.get(0).<Number>get("price_multiplier").doubleValue()));
        // max_uses 12.9 is truncated to 12, the missing experience_reward becomes 1, and demand
        // "3" is a string, so it becomes 0.
        assertEquals(List.of(12, 1, 0), List.of(offers.get(1).<Integer>get("max_uses"), offers.get(1).<Integer>get("experience_reward"),
                offers.get(1).<Integer>get("demand")));
        // A rare pool missing from the file is saved as an empty array.
        assertEquals(List.of(), session.filePool("rare_offers"));
    }

    @Test
    void aFileThatCannotBeReadLeavesThePoolAsItWas() {
        // Starts from a known good file with one common offer and no rare ones, so the counts and
        // offers to compare against are fixed.
        session.writeConfig("[pool]\n[[pool.common_offers]]\n" + ONE_OFFER);
        session.play("press Reload Config");
        List<String> offersBefore = session.traderOffers().get(0).stream().map(Object::toString).toList();

        // An unclosed table header and an unclosed array make the file fail to parse.
        session.writeConfig("[pool\ncommon_offers = [");
        session.play("press Reload Config");

        assertTrue(session.launcher.player.chat.contains("Failed to reload config. Check server log for details."));
        assertTrue(session.frame().contains("Failed to reload config. Check server log for details."), session.frame());
        // The editor still shows the counts from the last good load, so the failed read replaced
        // nothing.
        assertTrue(session.frame().contains("Common: 1  |  Rare: 0"), session.frame());
        // The offers are compared as strings, which catches any change in content.
        assertEquals(offersBefore, session.traderOffers().get(0).stream().map(Object::toString).toList());
    }
}
