// Spigot API stand-in (stubs/): particles.
package org.bukkit;

public enum Particle { PORTAL }
