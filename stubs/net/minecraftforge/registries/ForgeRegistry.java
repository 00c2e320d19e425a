// Stand-in for a Forge registry and its tags (see README).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class ForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> ids = new IdentityHashMap<>();
    private final Map<TagKey<V>, List<V>> tags = new LinkedHashMap<>();

    public ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    void register(String id, V value) {
        values.put(ResourceLocation.parse(id), value);
        ids.put(value, ResourceLocation.parse(id));
    }

    void tag(String tagId, String... memberIds) {
        List<V> members = new ArrayList<>();
        for (String memberId : memberIds) {
            members.add(getValue(ResourceLocation.parse(memberId)));
        }
        tags.put(TagKey.m_203882_(key, ResourceLocation.parse(tagId)), members);
    }

    public ResourceLocation getKey(V value) {
        // Unregistered values give null here; Forge's item registry gives the default key, air's.
        return ids.get(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return values.containsKey(id);
    }

    /** null when the id is unknown. */
    public V getValue(ResourceLocation id) {
        // Unknown ids give null here, where Forge's item registry gives its default value, air.
        return values.get(id);
    }

    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(values.keySet());
    }

    /** The registry answers for its own tags. */
    public ForgeRegistry<V> tags() {
        return this;
    }

    public List<V> getTag(TagKey<V> tag) {
        return tags.getOrDefault(tag, List.of());
    }

    public Stream<TagKey<V>> getTagNames() {
        return tags.keySet().stream();
    }
}
