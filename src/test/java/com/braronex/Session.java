package com.braronex;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import host.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One loaded host for a test class (each class runs in a JVM of its own), driven by a player's
 * actions as the launcher takes them.
 */
final class Session {
    final Launcher launcher;
    final Path configFile;
    final String startOutput;

    private Session(Path gameDir, Path configFile) {
        this.configFile = configFile;
        Launcher[] started = new Launcher[1];
        this.startOutput = capture(() -> started[0] = new Launcher(gameDir));
        this.launcher = started[0];
    }

    /** Starts the host in a new game directory holding config as its file, or no file when null. */
    static Session start(String config) {
        try {
            Path gameDir = Files.createTempDirectory("game");
            Path configFile = gameDir.resolve("config/adjustable_wandering_trader-trades.toml");
            if (config != null) {
                Files.createDirectories(configFile.getParent());
                Files.writeString(configFile, config);
            }
            return new Session(gameDir, configFile);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Takes the actions in turn and returns what was printed meanwhile. */
    String play(String... actions) {
        return capture(() -> {
            for (String action : actions) {
                try {
                    launcher.act(action);
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            }
        });
    }

    String frame() {
        return String.join("\n", launcher.render().texts());
    }

    /** The value of the n-th edit box with that label on the open screen. */
    String field(String label, int number) {
        return launcher.client.f_91080_.f_169369_.stream()
                .filter(widget -> widget instanceof EditBox box && box.getMessage().getString().equals(label))
                .map(widget -> ((EditBox) widget).m_94155_())
                .toList().get(number - 1);
    }

    void writeConfig(String config) {
        try {
            Files.writeString(configFile, config);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    String configText() {
        try {
            return Files.readString(configFile);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** The offers of one pool in the file, "common_offers" or "rare_offers". */
    List<CommentedConfig> filePool(String key) {
        return pool(configText(), key);
    }

    static List<CommentedConfig> pool(String configText, String key) {
        return new TomlParser().parse(configText).get("pool." + key);
    }

    /** Each loaded trader's offers, traders in the order the level holds them. */
    List<List<MerchantOffer>> traderOffers() {
        List<List<MerchantOffer>> offers = new ArrayList<>();
        for (Entity entity : launcher.overworld.m_8583_()) {
            if (entity instanceof WanderingTrader trader) {
                offers.add(List.copyOf(trader.m_6616_()));
            }
        }
        return offers;
    }

    static String id(ItemStack stack) {
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
    }

    private static String capture(Runnable action) {
        PrintStream original = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        String text = bytes.toString(StandardCharsets.UTF_8);
        original.print(text);
        return text;
    }
}
