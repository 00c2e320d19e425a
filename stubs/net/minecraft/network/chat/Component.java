// Stand-in for the game's Component (see README): literal text, or a key looked up in the loaded
// mod's language file.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public interface Component {
    /** Keys to text, filled by the host from the loaded mod's assets/<modid>/lang/en_us.json. */
    Map<String, String> TRANSLATIONS = new HashMap<>();

    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false);
    }

    /** Reads as the key itself when the language file has no such key. */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true);
    }
}
