/*
 * Takes off ClearLag's removal list every dropped item that RuneHaveMemory reports as a rune
 * (memory 0 or more) and every Strange Bloc anchor, so both stay in the world.
 */
package main.java.fr.catilinam.Telecraft;

import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import me.minebuilders.clearlag.events.EntityRemoveEvent;

/**
 * Keeps ClearLag from removing dropped rune items and Strange Bloc anchors.
 */
public class ClearLagEvent implements Listener {

    Telecraft plugin;

    public ClearLagEvent(Telecraft instance) {
        plugin = instance;
    }

    @EventHandler
    public void onClearLag(EntityRemoveEvent e) {
        e.getEntityList().removeIf(entity -> (entity instanceof Item && plugin.stU.RuneHaveMemory(((Item) entity).getItemStack()) >= 0)
                || plugin.stBlock.isAnchor(entity));
    }
}
