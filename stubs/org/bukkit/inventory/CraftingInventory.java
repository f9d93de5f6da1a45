// Spigot API stand-in (stubs/): a crafting grid and its result slot.
package org.bukkit.inventory;

public interface CraftingInventory extends Inventory {
    ItemStack getResult();
    void setResult(ItemStack newResult);
}
