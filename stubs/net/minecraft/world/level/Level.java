// Stand-in for the game's Level (see README).
package net.minecraft.world.level;

public abstract class Level {
    private final boolean clientSide;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean m_5776_() {
        return clientSide;
    }
}
