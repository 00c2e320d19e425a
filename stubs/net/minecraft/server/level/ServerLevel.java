// Stand-in for the game's ServerLevel (see README): a dimension and the entities in it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    private final ResourceKey<Level> dimension;
    private final List<Entity> entities;

    /** saved holds the entities loaded with the world. */
    public ServerLevel(ResourceKey<Level> dimension, List<Entity> saved) {
        super(false);
        this.dimension = dimension;
        this.entities = new ArrayList<>(saved);
    }

    public Iterable<Entity> m_8583_() {
        return List.copyOf(entities);
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** An entity that joins the running level; EntityJoinLevelEvent is posted as it is added. */
    public void addFreshEntity(Entity entity) {
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        entities.add(entity);
    }
}
