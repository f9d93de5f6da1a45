// Spigot API stand-in (stubs/): base potion types.
package org.bukkit.potion;

public enum PotionType { UNCRAFTABLE, MUNDANE, AWKWARD, INVISIBILITY }
