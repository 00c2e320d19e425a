/*
 * Drives the editor as one player: switching pools, selecting rows, filling the fields and
 * pressing Add, Save and Delete. It then checks the file, the chat reply and the traders' offers.
 * All tests share one session and one open screen, so each test first presses the pool it needs
 * and measures the file before it acts instead of assuming fixed counts. One test sends an
 * UpdateTradeC2SPacket directly to reach the server's index check. The permission test raises the
 * level back to 4 at its end so the shared player can still edit in any test that follows.
 */
package com.braronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braronex.data.TradePoolGroup;
import com.braronex.network.NetworkHandler;
import com.braronex.network.packet.UpdateTradeC2SPacket;
import com.braronex.util.MerchantOfferCodec;
import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.List;

import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EditorTest {
    private static Session session;

    @BeforeAll
    static void load() {
        session = Session.start(null);
        session.play("/adjustwanderingtrader");
    }

    /**
     * Returns the newest chat message; it throws if the chat is empty.
     */
    private static String lastChat() {
        List<String> chat = session.launcher.player.chat;
        return chat.get(chat.size() - 1);
    }

    @Test
    void browsingSwitchesPoolsLoadsRowsAndTheBlankTemplate() {
        // Shows the rare pool's rows, with row #0 selected by default.
        session.play("press Rare Pool");
        assertTrue(session.frame().contains("#1  6x minecraft:emerald -> 1x minecraft:blue_ice"), session.frame());
        assertTrue(session.frame().contains("Editing Rare offer #0"), session.frame());

        // Clicking a row loads that offer into the fields. Labels such as "Count" repeat, so each
        // check reads the first box with its label.
        session.play("click 1");
        assertEquals(List.of("minecraft:emerald", "6", "minecraft:blue_ice", "6"),
                List.of(session.field("First Input Item", 1), session.field("Count", 1), session.field("Output Item", 1), session.field("Max Uses", 1)));
        assertTrue(session.frame().contains("Editing Rare offer #1"), session.frame());

        // New Template fills the blank offer (one emerald for an apple, 12 uses) and clears the
        // selection, so Save Trade has nothing to replace and the host reports its button
        // inactive.
        String output = session.play("press New Template", "press Save Trade");
        assertEquals(List.of("minecraft:emerald", "1", "minecraft:apple", "12"),
                List.of(session.field("First Input Item", 1), session.field("Count", 1), session.field("Output Item", 1), session.field("Max Uses", 1)));
        assertTrue(session.frame().contains("No rare offer selected. Use New Template or Add Trade."), session.frame());
        assertTrue(output.contains("that button is inactive"), output);

        // Switching back to the common pool selects its row #0 again.
        session.play("press Common Pool");
        assertTrue(session.frame().contains("Editing Common offer #0"), session.frame());
        for (String label : List.of("Adjust Wandering Trader", "Add Trade", "Save Trade", "Delete Trade", "Reload Config", "Edits save to the file and reroll traders.")) {
            assertTrue(session.frame().contains(label), label);
        }
    }

    @Test
    void addTradeAppendsToTheShownPoolSavesRerollsAndRefreshes() {
        // "Count 3" is the third Count box. The SNBT holds nested quotes and must reach the file
        // unchanged as output_nbt.
        session.play("press Rare Pool", "press New Template", "set Output Item = minecraft:diamond", "set Count 3 = 2", "set Max Uses = 5",
                "set Output NBT (optional SNBT) = {display:{Name:'\"Y\"'}}");
        // Records the size and an offer before the change, for the append and reroll checks below.
        int rareBefore = session.filePool("rare_offers").size();
        Object offerBefore = session.traderOffers().get(0).get(0);

        session.play("press Add Trade");

        assertEquals("Saved rare Wandering Trader pool.", lastChat());
        assertTrue(session.frame().contains("Saved rare Wandering Trader pool."), session.frame());
        // The pool count on screen goes up by one as well.
        assertTrue(session.frame().contains("Rare: " + (rareBefore + 1)), session.frame());
        List<CommentedConfig> rare = session.filePool("rare_offers");
        assertEquals(rareBefore + 1, rare.size());
        // Add Trade appends, so the new entry sits at the old size as its index.
        CommentedConfig added = rare.get(rareBefore);
        assertEquals(List.of("minecraft:diamond", 2, 5, "{display:{Name:'\"Y\"'}}"),
                List.of(added.get("output_item"), added.get("output_count"), added.get("max_uses"), added.get("output_nbt")));
        // A different object shows the traders were rerolled after the save.
        assertNotSame(offerBefore, session.traderOffers().get(0).get(0));
    }

    @Test
    void badInputShowsItsErrorAndSendsNothing() {
        // Snapshots the file and the chat length; if both are unchanged afterwards, no edit
        // reached the server.
        String fileBefore = session.configText();
        int chatBefore = session.launcher.player.chat.size();
        // An output count of 0 is refused before anything is sent.
        session.play("press Common Pool", "press New Template", "set Count 3 = 0", "press Add Trade");
        assertTrue(session.frame().contains("Counts must be positive."), session.frame());

        // Clearing the first Count box gives the empty-field error.
        session.play("set Count 3 = 1", "set Count 1 =", "press Add Trade");
        assertTrue(session.frame().contains("Required numeric field is empty."), session.frame());

        // A number that can't be parsed shows the NumberFormatException's message as it stands.
        session.play("set Count 1 = 1", "set Max Uses = lots", "press Add Trade");
        assertTrue(session.frame().contains("For input string: \"lots\""), session.frame());

        assertEquals(fileBefore, session.configText());
        assertEquals(chatBefore, session.launcher.player.chat.size());
    }

    @Test
    void saveTradeReplacesTheSelectedEntryAndAnIndexOutOfRangeIsRefused() {
        int commonBefore = session.filePool("common_offers").size();
        // Selects the third common row and replaces it in place.
        session.play("press Common Pool", "click 2", "set Output Item = minecraft:gold_ingot", "set Count 3 = 7", "press Save Trade");

        assertEquals("Saved common Wandering Trader pool.", lastChat());
        List<CommentedConfig> common = session.filePool("common_offers");
        // A replacement keeps the pool size unchanged.
        assertEquals(commonBefore, common.size());
        assertEquals(List.of("minecraft:gold_ingot", 7), List.of(common.get(2).get("output_item"), common.get(2).get("output_count")));

        String fileBefore = session.configText();
        // The size is one past the last valid index: with 6 entries, indices 0 to 5 are accepted
        // and 6 is refused.
        NetworkHandler.sendToServer(new UpdateTradeC2SPacket(TradePoolGroup.COMMON, commonBefore, MerchantOfferCodec.blankTrade()));
        // Runs the queued packet work now, since no act() call follows to do it.
        NetworkEvent.runTasks();
        assertEquals("Failed to update trade pool: Trade index " + commonBefore + " is out of range.", lastChat());
        // A refused update leaves the file untouched.
        assertEquals(fileBefore, session.configText());
    }

    @Test
    void deleteTradeRemovesTheSelectedEntry() {
        List<CommentedConfig> before = session.filePool("common_offers");
        // Selects the last row and deletes it.
        session.play("press Common Pool", "click " + (before.size() - 1), "press Delete Trade");

        assertEquals("Saved common Wandering Trader pool.", lastChat());
        // What remains must equal the old list without its last entry, compared as text.
        assertEquals(before.subList(0, before.size() - 1).toString(), session.filePool("common_offers").toString());
        // The selection moves to the new last row, at index size - 2.
        assertTrue(session.frame().contains("Editing Common offer #" + (before.size() - 2)), session.frame());
    }

    @Test
    void aPlayerBelowLevelTwoCannotEditOrReload() {
        String fileBefore = session.configText();
        // New Template comes first so Add Trade is enabled; op 0 then drops the player below the
        // required level.
        session.play("press New Template", "op 0", "press Add Trade");
        assertEquals("You do not have permission to edit Wandering Traders.", lastChat());
        session.play("press Reload Config");
        assertEquals("You do not have permission to reload the trader config.", lastChat());
        // Restores level 4 so tests that run later on this shared session can still edit.
        session.play("op 4");
        assertEquals(fileBefore, session.configText());
    }
}
