// Spigot API stand-in (stubs/): a block of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;

public interface Block extends Metadatable {
    int getX();
    int getY();
    int getZ();
    World getWorld();
    Location getLocation();
    Material getType();
    void setType(Material type);
    boolean isPassable();
    Block getRelative(BlockFace face);
    BlockState getState();
}
