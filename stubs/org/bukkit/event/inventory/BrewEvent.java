// Spigot API stand-in (stubs/): a brewing stand finishes a brew.
package org.bukkit.event.inventory;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.ItemStack;

public class BrewEvent extends BlockEvent implements Cancellable {
    private final BrewerInventory contents;
    private final List<ItemStack> results;
    private boolean cancelled;

    /**
     * The fuel level is dropped, so getFuelLevel is absent.
     */
    public BrewEvent(Block brewer, BrewerInventory contents, List<ItemStack> results, int fuelLevel) {
        super(brewer);
        this.contents = contents;
        this.results = results;
    }

    public BrewerInventory getContents() { return contents; }
    public List<ItemStack> getResults() { return results; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
