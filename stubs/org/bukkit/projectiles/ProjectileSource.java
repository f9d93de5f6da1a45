// Spigot API stand-in (stubs/): what can shoot a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
