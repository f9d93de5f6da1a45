// Spigot API stand-in (stubs/): a mob.
package org.bukkit.entity;

public interface Creature extends LivingEntity {
}
