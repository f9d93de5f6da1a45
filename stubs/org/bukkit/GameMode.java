// Spigot API stand-in (stubs/): game modes.
package org.bukkit;

/**
 * Lacks ADVENTURE, SPECTATOR.
 */
public enum GameMode { CREATIVE, SURVIVAL }
