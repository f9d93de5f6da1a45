// Spigot API stand-in (stubs/): the state of a block.
package org.bukkit.block;

import org.bukkit.Material;

public interface BlockState {
    Material getType();
}
