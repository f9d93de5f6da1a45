// Spigot API stand-in (stubs/): what a player sees of an open inventory.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();
    public abstract HumanEntity getPlayer();
}
