// Spigot API stand-in (stubs/): what owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
