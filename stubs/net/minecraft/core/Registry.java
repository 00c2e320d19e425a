// Stand-in for the game's Registry type (see README): only names the kind of a registry key.
package net.minecraft.core;

public interface Registry<T> {
}
