// Stand-in for Forge's FMLPaths (see README): folders under the game directory the host was given.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    /** Set by the host before the mod loads. */
    public static Path gameDir = Path.of("");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return gameDir.resolve(relative).toAbsolutePath();
    }
}
