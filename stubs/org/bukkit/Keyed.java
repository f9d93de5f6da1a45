// Spigot API stand-in (stubs/): something with a namespaced key, such as a recipe.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
