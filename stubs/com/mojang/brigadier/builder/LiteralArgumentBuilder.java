// Stand-in for Brigadier's LiteralArgumentBuilder (see README): a command of one word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.function.Predicate;

/**
 * Unlike Brigadier's builder, this one has no then, redirect or build; it keeps only the literal,
 * requirement and command.
 */
public class LiteralArgumentBuilder<S> {
    private final String literal;
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public String getLiteral() {
        return literal;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public Command<S> getCommand() {
        return command;
    }
}
