// Stand-in for the game's TagParser (see README): SNBT through adventure-nbt.
package net.minecraft.nbt;

import java.io.IOException;

import net.kyori.adventure.nbt.TagStringIO;

public class TagParser {
    /** Throws on text that is not an SNBT compound. */
    public static CompoundTag m_129359_(String snbt) throws IOException {
        return new CompoundTag(TagStringIO.get().asCompound(snbt));
    }
}
