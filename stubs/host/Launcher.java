// Stand-in host (see README): does the part of Forge and the game for this mod. It loads the mod,
// runs a server with an overworld holding two wandering traders and a client for one player, then
// takes that player's actions from standard input, one a line:
//   /<command>              the player types a command in chat
//   console <command>       the server console runs a command
//   op <level>              sets the player's permission level (0 to 4)
//   spawn <x> <y> <z>       a wandering trader joins the overworld
//   offers                  prints every loaded trader's offers
//   press <label> [n]       presses the n-th button with that label on the open screen
//   set <label> [n] = <text>  sets the n-th edit box with that label
//   click <row>             clicks row <row> (from 0) of the open screen's list
//   key <code>              presses a key (257 and 335 are Enter, 256 is Escape)
//   frame                   prints the text of the rendered frame
//   png <file>              saves the rendered frame as PNG
package host;

import com.braronex.BraroNexMod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;

public final class Launcher {
    static {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
    }

    public final Minecraft client = new Minecraft(960, 540);
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    public final ServerLevel overworld;
    public final MinecraftServer server;
    public final ServerPlayer player;

    /** Loads the mod with gameDir as the game directory, starts the server and joins the player. */
    public Launcher(Path gameDir) {
        FMLPaths.gameDir = gameDir;
        String modId = BraroNexMod.class.getAnnotation(Mod.class).value();
        loadLanguage(modId);

        IEventBus modBus = new EventBus();
        new BraroNexMod(new FMLJavaModLoadingContext(modBus));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        NetworkRegistry.CHANNELS.forEach(channel -> System.out.println("[host] channel " + channel.name() + " messages " + channel.registeredTypes()));
        System.out.println("[host] commands " + commands.names());

        ResourceKey<net.minecraft.world.level.Level> dimension = new ResourceKey<>(ResourceLocation.parse("dimension"), ResourceLocation.parse("overworld"));
        overworld = new ServerLevel(dimension, List.of(new WanderingTrader(12, 64, -30), new WanderingTrader(-40, 70, 18)));
        server = new MinecraftServer(List.of(overworld));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));

        player = new ServerPlayer(server, new GameProfile("Player"), 4);
        server.m_6846_().m_11314_().add(player);
        overworld.addFreshEntity(player);
        client.player = player;
        NetworkEvent.runTasks();
        System.out.println("[host] " + modId + " loaded; Player joined with permission level 4");
    }

    public static void main(String[] args) throws IOException {
        Launcher launcher = new Launcher(Path.of(args.length > 0 ? args[0] : "").toAbsolutePath());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                launcher.act(line.trim());
            } catch (RuntimeException | IOException exception) {
                System.out.println("[host] " + exception);
            }
        }
    }

    /** Takes one action, then lets messages in flight arrive and the screen tick. */
    public void act(String line) throws IOException {
        String[] words = line.split(" ", 2);
        String argument = words.length > 1 ? words[1].trim() : "";
        switch (words[0].startsWith("/") ? "/" : words[0]) {
            case "/" -> runCommand(line.substring(1), new CommandSourceStack(player, player.permissionLevel));
            case "console" -> runCommand(argument, new CommandSourceStack(null, 4));
            case "op" -> player.permissionLevel = Integer.parseInt(argument);
            case "spawn" -> {
                String[] xyz = argument.split(" ");
                overworld.addFreshEntity(new WanderingTrader(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2])));
            }
            case "offers" -> printOffers();
            case "press" -> {
                if (!widget(Button.class, argument, Button::getMessage).press()) {
                    System.out.println("[host] that button is inactive");
                }
            }
            case "set" -> {
                String[] parts = argument.split("=", 2);
                widget(EditBox.class, parts[0].trim(), EditBox::getMessage).m_94144_(parts.length > 1 ? parts[1].trim() : "");
            }
            case "click" -> widget(ObjectSelectionList.class, "", list -> Component.m_237113_("")).click(Integer.parseInt(argument));
            case "key" -> client.f_91080_.m_7933_(Integer.parseInt(argument), 0, 0);
            case "frame" -> System.out.println(String.join("\n", render().texts()));
            case "png" -> render().save(Path.of(argument));
            default -> throw new IllegalArgumentException("unknown action: " + words[0]);
        }
        NetworkEvent.runTasks();
        if (client.f_91080_ != null) {
            client.f_91080_.m_86600_();
        }
    }

    /** Draws the open screen, if any, into a new frame. */
    public GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics(client.width, client.height);
        if (client.f_91080_ != null) {
            client.f_91080_.m_88315_(graphics, -1, -1, 0);
        }
        return graphics;
    }

    private void runCommand(String command, CommandSourceStack source) {
        try {
            commands.execute(command, source);
        } catch (IllegalArgumentException exception) {
            source.m_81352_(Component.m_237113_(exception.getMessage()));
        }
    }

    private void printOffers() {
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof WanderingTrader trader) {
                    System.out.println("trader " + trader.m_20148_() + " at " + trader.m_20185_() + " " + trader.m_20186_() + " " + trader.m_20189_());
                    for (MerchantOffer offer : trader.m_6616_()) {
                        System.out.println("  " + offer);
                    }
                }
            }
        }
    }

    /** The n-th widget of the open screen of that type whose label is the text before n (n from 1). */
    private <W> W widget(Class<W> type, String labelAndNumber, Function<W, Component> labelOf) {
        if (client.f_91080_ == null) {
            throw new IllegalStateException("no screen is open");
        }
        String[] words = labelAndNumber.split(" ");
        boolean numbered = words.length > 1 && words[words.length - 1].matches("\\d+");
        String label = numbered ? labelAndNumber.substring(0, labelAndNumber.lastIndexOf(' ')) : labelAndNumber;
        int number = numbered ? Integer.parseInt(words[words.length - 1]) : 1;
        List<W> matches = client.f_91080_.f_169369_.stream()
                .filter(type::isInstance)
                .map(type::cast)
                .filter(widget -> labelOf.apply(widget).getString().equals(label))
                .toList();
        if (matches.size() < number) {
            throw new IllegalArgumentException("no " + type.getSimpleName() + " '" + labelAndNumber + "' on this screen");
        }
        return matches.get(number - 1);
    }

    private static void loadLanguage(String modId) {
        try (InputStream in = Launcher.class.getResourceAsStream("/assets/" + modId + "/lang/en_us.json")) {
            if (in != null) {
                Map<String, String> entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType());
                Component.TRANSLATIONS.putAll(entries);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
