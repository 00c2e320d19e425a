// Stand-in for Brigadier's CommandDispatcher (see README). A source that fails a command's
// requirement cannot see it, so it gets the same answer as for an unknown command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> commands = new TreeMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        commands.put(command.getLiteral(), command);
    }

    /** Runs a typed command without its slash and returns its result. */
    public int execute(String input, S source) {
        LiteralArgumentBuilder<S> command = commands.get(input.trim());
        if (command == null || command.getCommand() == null || !command.getRequirement().test(source)) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + input.trim());
        }
        return command.getCommand().run(new CommandContext<>(source));
    }

    public Set<String> names() {
        return commands.keySet();
    }
}
