// Stand-in for the game's ResourceKey (see README): an id within a registry.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation m_135782_) {
}
