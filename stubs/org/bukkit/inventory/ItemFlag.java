// Spigot API stand-in (stubs/): what an item's tooltip hides.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ENCHANTS, HIDE_POTION_EFFECTS }
