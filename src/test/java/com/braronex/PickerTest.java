/*
 * Tests the registry picker opened by the "..." buttons beside item fields. The picker opens with
 * the field's current value as its search and lists matching item ids, or tag ids in tag mode. It
 * then returns to the editor: Use Selection or Enter writes the chosen row into the field, while
 * Cancel or Escape leaves the field as it was. Tests share one session with the editor open.
 */
package com.braronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braronex.client.screen.AdjustWanderingTraderScreen;
import com.braronex.client.screen.RegistrySearchScreen;
import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PickerTest {
    private static Session session;

    @BeforeAll
    static void load() {
        session = Session.start(null);
        session.play("/adjustwanderingtrader");
    }

    @Test
    void theChoiceStandsInTheFieldBackInTheEditor() {
        // "... 3" is the button beside Output Item, so the search starts with the template's
        // apple.
        session.play("press New Template", "press ... 3");
        assertInstanceOf(RegistrySearchScreen.class, session.launcher.client.f_91080_);
        assertEquals("minecraft:apple", session.field("Search", 1));

        // The "ice" matches are sorted, so row 1 is minecraft:ice.
        session.play("set Search = ice", "click 1", "press Use Selection");
        assertInstanceOf(AdjustWanderingTraderScreen.class, session.launcher.client.f_91080_);
        assertEquals("minecraft:ice", session.field("Output Item", 1));
        String frame = session.frame();
        assertTrue(frame.contains("No common offer selected."), frame);
        int before = session.filePool("common_offers").size();
        // Save Trade changes nothing while no offer is selected, so only Add Trade writes: the new
        // entry goes to the end and row 0 keeps apple.
        session.play("press Save Trade", "press Add Trade");
        List<CommentedConfig> common = session.filePool("common_offers");
        assertEquals(before + 1, common.size());
        assertEquals("minecraft:apple", common.get(0).get("output_item"));
        assertEquals("minecraft:ice", common.get(common.size() - 1).get("output_item"));

        // Key 257 (Enter) takes the typed tag, and the field receives it with its # prefix.
        session.play("press ... 1", "press Tag", "set Search = forge:gems", "key 257");
        assertEquals("#forge:gems", session.field("First Input Item", 1));

        // Cancel discards the clicked row and leaves the field empty.
        session.play("press ... 2", "set Search = apple", "click 0", "press Cancel");
        assertEquals("", session.field("Second Input Item", 1));

        // With no row clicked, Use Selection writes nothing.
        session.play("press ... 2", "press Tag", "set Search =", "press Use Selection");
        assertEquals("", session.field("Second Input Item", 1));

        // Key 256 (Escape) closes the picker back to the editor.
        session.play("press ... 2", "key 256");
        assertInstanceOf(AdjustWanderingTraderScreen.class, session.launcher.client.f_91080_);
    }

    @Test
    void itemAndTagModesListMatchingIdsSorted() {
        // "ICE" still matches lower-case ids, and the results come sorted.
        session.play("press ... 3", "set Search = ICE");
        String frame = session.frame();
        assertTrue(frame.contains("minecraft:blue_ice\nminecraft:ice\nminecraft:packed_ice\n"), frame);

        // An empty search in tag mode lists every tag.
        session.play("press Tag", "set Search =");
        frame = session.frame();
        assertTrue(frame.contains("#forge:gems\n#forge:ingots\n"), frame);
        assertTrue(frame.contains("Choose an item tag (#namespace:path)"), frame);
        session.play("press Cancel");
    }
}
