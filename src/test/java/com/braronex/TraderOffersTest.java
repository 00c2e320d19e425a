/*
 * Checks the offers traders receive from a file written before the start. The checks cover invalid
 * entries skipped with a log line, numbers clamped when offers are built, and traders present at
 * the start as well as ones spawned later. The Order(2) test rewrites the file and reloads it with
 * seven common and two rare offers, expecting five distinct common offers and one rare offer per
 * trader. The Order(1) tests read the start pool.
 */
package com.braronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;

import net.minecraft.world.item.trading.MerchantOffer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The last test replaces the pool that the others read. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TraderOffersTest {
    private static Session session;

    /**
     * Builds the body of one offer with 2 of the input for 1 of the output, plus any extra lines.
     */
    private static String offer(String input, String output, String extra) {
        return "first_input_item = \"" + input + "\"\nfirst_input_count = 2\noutput_item = \"" + output + "\"\noutput_count = 1\n" + extra + "\n";
    }

    @BeforeAll
    static void load() {
        // Two common entries are invalid (an unknown id and an empty tag), which leaves cactus,
        // ice and sand. The single rare offer takes a tag input and carries NBT.
        session = Session.start("[pool]\n"
                + "[[pool.common_offers]]\n" + offer("minecraft:emerald", "minecraft:nope", "")
                + "[[pool.common_offers]]\n" + offer("minecraft:emerald", "minecraft:cactus", "")
                + "[[pool.common_offers]]\n" + offer("minecraft:emerald", "minecraft:ice", "price_multiplier = -1.0")
                + "[[pool.common_offers]]\n" + offer("minecraft:emerald", "minecraft:sand", "max_uses = 3")
                + "[[pool.common_offers]]\n" + offer("#forge:nothing", "minecraft:sugar_cane", "")
                + "[[pool.rare_offers]]\n" + offer("#forge:gems", "minecraft:apple", "output_nbt = \"{display:{Name:'\\\"X\\\"'}}\""));
    }

    @Test
    @Order(1)
    void tradersAtStartAndOnesThatJoinGetThePoolsOffers() {
        // A third trader joins after the start and must get offers as well.
        session.play("spawn 5 64 5");
        List<List<MerchantOffer>> traders = session.traderOffers();
        assertEquals(3, traders.size());
        for (List<MerchantOffer> offers : traders) {
            // Three valid common offers plus one rare make four. The ids are sorted because the
            // order of the common offers isn't fixed.
            assertEquals(List.of("minecraft:apple", "minecraft:cactus", "minecraft:ice", "minecraft:sand"),
                    offers.stream().map(offer -> Session.id(offer.m_45368_())).sorted().toList());
            // The rare offer comes after the three common ones, at index 3.
            MerchantOffer rare = offers.get(3);
            assertEquals("minecraft:apple", Session.id(rare.m_45368_()));
            // The #forge:gems input resolves to a diamond stack of 2, the entry's
            // first_input_count.
            assertEquals("minecraft:diamond", Session.id(rare.m_45352_()));
            assertEquals(2, rare.m_45352_().m_41613_());
            // The NBT is matched loosely because its quoting can print in more than one form.
            assertTrue(rare.m_45368_().m_41783_().toString().matches("\\{display:\\{Name:.*X.*}}"), rare.m_45368_().m_41783_().toString());
        }
        // Both skip messages were printed during the start, so they appear in the output captured
        // then.
        assertTrue(session.startOutput.contains("Skipping invalid global pool offer: Unknown item id: minecraft:nope"), session.startOutput);
        assertTrue(session.startOutput.contains("Skipping invalid global pool offer: Unknown or empty item tag: #forge:nothing"), session.startOutput);
    }

    @Test
    @Order(1)
    void offersClampTheirNumbersAsTheyAreMade() {
        // Traced per offer: ice's price_multiplier of -1.0 is clamped to 0.0, sand keeps its 3,
        // and the others keep the values 12, 1 and 0.05.
        for (MerchantOffer offer : session.traderOffers().get(0)) {
            switch (Session.id(offer.m_45368_())) {
                case "minecraft:ice" -> assertEquals(0.0F, offer.m_45378_());
                case "minecraft:sand" -> assertEquals(3, offer.m_45373_());
                default -> assertEquals(List.of(12, 1, 0.05F), List.of(offer.m_45373_(), offer.m_45379_(), offer.m_45378_()));
            }
        }
    }

    @Test
    @Order(2)
    void aLargePoolGivesFiveDistinctCommonOffersAndOneRare() {
        // Seven common and two rare offers, so picking five common offers has to choose among
        // them.
        StringBuilder config = new StringBuilder("[pool]\n");
        for (String item : List.of("apple", "cactus", "ice", "sand", "sugar_cane", "gold_ingot", "blue_ice")) {
            config.append("[[pool.common_offers]]\n").append(offer("minecraft:emerald", "minecraft:" + item, ""));
        }
        for (String item : List.of("diamond", "packed_ice")) {
            config.append("[[pool.rare_offers]]\n").append(offer("minecraft:emerald", "minecraft:" + item, ""));
        }
        session.writeConfig(config.toString());
        // The editor must be open for the Reload Config button to exist.
        session.play("/adjustwanderingtrader", "press Reload Config");

        for (List<MerchantOffer> offers : session.traderOffers()) {
            // Five distinct common offers plus one rare offer make 6 per trader.
            assertEquals(6, offers.size());
            assertEquals(5, new HashSet<>(offers.subList(0, 5).stream().map(offer -> Session.id(offer.m_45368_())).toList()).size());
            assertTrue(List.of("minecraft:diamond", "minecraft:packed_ice").contains(Session.id(offers.get(5).m_45368_())));
        }
    }
}
