// Stand-in for the game's CompoundTag (see README), holding an adventure-nbt compound.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

public class CompoundTag {
    private final CompoundBinaryTag tag;

    CompoundTag(CompoundBinaryTag tag) {
        this.tag = tag;
    }

    /** The tag as SNBT. */
    @Override
    public String toString() {
        try {
            return TagStringIO.get().asString(tag);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
