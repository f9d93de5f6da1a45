// Spigot API stand-in (stubs/): a crafting recipe.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
