// Spigot API stand-in (stubs/): kinds of entity.
package org.bukkit.entity;

public enum EntityType { PLAYER, ZOMBIE, ARMOR_STAND, DROPPED_ITEM, SPLASH_POTION, AREA_EFFECT_CLOUD, ARROW }
