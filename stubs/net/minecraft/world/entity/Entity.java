// Stand-in for the game's Entity (see README).
package net.minecraft.world.entity;

import java.util.UUID;

public abstract class Entity {
    private final UUID uuid = UUID.randomUUID();
    /**
     * Fixed at construction here, unlike the game's movable position.
     */
    private final double x;
    private final double y;
    private final double z;

    protected Entity(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }
}
