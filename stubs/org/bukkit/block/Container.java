// Spigot API stand-in (stubs/): a block state holding an inventory, such as a chest.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Container extends BlockState {
    Inventory getInventory();
}
