// Spigot API stand-in (stubs/): sounds.
package org.bukkit;

public enum Sound { BLOCK_GLASS_BREAK, ENTITY_ELDER_GUARDIAN_DEATH, ENTITY_ENDERMAN_TELEPORT, ENTITY_LIGHTNING_BOLT_IMPACT }
