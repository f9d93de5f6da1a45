// Spigot API stand-in (stubs/): a player's inventory.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInMainHand();
    void setItemInMainHand(ItemStack item);
    void setItem(EquipmentSlot slot, ItemStack item);
    int getHeldItemSlot();
    void setHeldItemSlot(int slot);
}
