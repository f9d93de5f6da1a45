// ClearLag stand-in (stubs/): fired before ClearLag removes the entities on its list; listeners may take some off.
package me.minebuilders.clearlag.events;

import java.util.List;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityRemoveEvent extends Event {
    private final List<Entity> entityList;
    private final World world;

    public EntityRemoveEvent(List<Entity> entityList, World world) {
        this.entityList = entityList;
        this.world = world;
    }

    public List<Entity> getEntityList() { return entityList; }
    public World getWorld() { return world; }
}
