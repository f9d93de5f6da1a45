// Spigot API stand-in (stubs/): an armor stand.
package org.bukkit.entity;

import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public interface ArmorStand extends LivingEntity {
    ItemStack getItem(EquipmentSlot slot);
    void setItem(EquipmentSlot slot, ItemStack item);
    void setVisible(boolean visible);
}
