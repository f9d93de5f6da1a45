// Spigot API stand-in (stubs/): an entity of a world.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.metadata.Metadatable;
import org.bukkit.persistence.PersistentDataHolder;

public interface Entity extends Metadatable, CommandSender, PersistentDataHolder {
    Location getLocation();
    World getWorld();
    UUID getUniqueId();
    EntityType getType();
    boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause);
    List<Entity> getNearbyEntities(double x, double y, double z);
    List<Entity> getPassengers();
    boolean eject();
    void remove();
    boolean isValid();
    void setGlowing(boolean flag);
    void setGravity(boolean gravity);
}
