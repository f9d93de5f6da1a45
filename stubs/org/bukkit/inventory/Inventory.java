// Spigot API stand-in (stubs/): an inventory of slots.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Location;

public interface Inventory {
    int getSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    ItemStack[] getContents();
    void setContents(ItemStack[] items);
    ItemStack[] getStorageContents();
    int firstEmpty();
    Location getLocation();
}
