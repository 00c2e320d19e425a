/*
 * Checks what loading the mod registers, namely one network channel with six message types at
 * fixed ids and a single command. It also checks that the command opens the editor only for a
 * player at permission level 2 or above. The session starts with no file, so the editor shows the
 * pools the mod writes on its first start.
 */
package com.braronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braronex.client.screen.AdjustWanderingTraderScreen;
import com.braronex.network.packet.AddTradeC2SPacket;
import com.braronex.network.packet.DeleteTradeC2SPacket;
import com.braronex.network.packet.ReloadConfigC2SPacket;
import com.braronex.network.packet.TraderDataSyncS2CPacket;
import com.braronex.network.packet.TraderOperationResultS2CPacket;
import com.braronex.network.packet.UpdateTradeC2SPacket;

import java.util.List;
import java.util.Map;

import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoadAndCommandTest {
    private static Session session;

    @BeforeAll
    static void load() {
        session = Session.start(null);
    }

    @Test
    void loadingRegistersTheSixMessagesInOrderAndTheCommand() {
        // Looks at the first network channel registered.
        SimpleChannel channel = NetworkRegistry.CHANNELS.get(0);
        assertEquals("adjustable_wandering_trader:main", channel.name().toString());
        // Ids follow registration order: the two server-to-client messages take 0 and 1, then the
        // four client requests take 2 to 5.
        assertEquals(Map.of(0, TraderDataSyncS2CPacket.class, 1, TraderOperationResultS2CPacket.class, 2, DeleteTradeC2SPacket.class,
                3, AddTradeC2SPacket.class, 4, UpdateTradeC2SPacket.class, 5, ReloadConfigC2SPacket.class), channel.registeredTypes());
        assertEquals(List.of("adjustwanderingtrader"), List.copyOf(session.launcher.commands.names()));
    }

    @Test
    void theCommandOpensTheEditorForAPermittedPlayerOnly() {
        // At level 1 the requirement fails, so the command answers as if it didn't exist and no
        // screen opens.
        session.play("op 1", "/adjustwanderingtrader");
        assertNull(session.launcher.client.f_91080_);
        assertTrue(session.launcher.player.chat.contains("Unknown or incomplete command: adjustwanderingtrader"));

        // A console source has no player, so the command refuses to run.
        String console = session.play("console adjustwanderingtrader");
        assertTrue(console.contains("[console] This command must be run by a player."), console);
        assertNull(session.launcher.client.f_91080_);

        session.play("op 2", "/adjustwanderingtrader");
        assertInstanceOf(AdjustWanderingTraderScreen.class, session.launcher.client.f_91080_);
        String frame = session.frame();
        assertTrue(frame.contains("Adjust Wandering Trader"), frame);
        assertTrue(frame.contains("Common: 6  |  Rare: 2"), frame);
        // Row #0 is the first seeded common offer: 1 emerald for 3 apples.
        assertTrue(frame.contains("#0  1x minecraft:emerald -> 3x minecraft:apple"), frame);
    }
}
