// Spigot API stand-in (stubs/): a player.
package org.bukkit.entity;

import org.bukkit.Location;

public interface Player extends HumanEntity {
    boolean isSneaking();
    void setSneaking(boolean sneak);
    int getLevel();
    void setLevel(int level);
    Location getBedSpawnLocation();
    void setBedSpawnLocation(Location location);
}
