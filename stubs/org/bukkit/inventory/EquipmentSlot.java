// Spigot API stand-in (stubs/): equipment slots.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
