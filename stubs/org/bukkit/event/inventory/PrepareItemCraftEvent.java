// Spigot API stand-in (stubs/): a crafting grid was filled and its result is about to be shown.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;

public class PrepareItemCraftEvent extends InventoryEvent {
    private final CraftingInventory matrix;

    /**
     * isRepair is ignored here; Bukkit exposes it.
     */
    public PrepareItemCraftEvent(CraftingInventory what, InventoryView view, boolean isRepair) {
        super(view);
        this.matrix = what;
    }

    @Override
    public CraftingInventory getInventory() { return matrix; }
}
