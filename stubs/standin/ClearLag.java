// ClearLag stand-in (stubs/): a plug-in named ClearLag that clears a world's dropped items and armor stands.
package standin;

import java.util.ArrayList;
import java.util.List;
import me.minebuilders.clearlag.events.EntityRemoveEvent;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.plugin.java.JavaPlugin;

public class ClearLag extends JavaPlugin {
    /** Lists the world's dropped items and armor stands, fires EntityRemoveEvent, removes those left on the list. */
    public void clear(World world) {
        List<Entity> entities = new ArrayList<>();
        for (Entity entity : world.getEntities()) {
            if (entity instanceof Item || entity instanceof ArmorStand) {
                entities.add(entity);
            }
        }
        EntityRemoveEvent event = new EntityRemoveEvent(entities, world);
        getServer().getPluginManager().callEvent(event);
        event.getEntityList().forEach(Entity::remove);
    }
}
