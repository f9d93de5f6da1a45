// Spigot API stand-in (stubs/): a player drinks or eats an item.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerItemConsumeEvent extends PlayerEvent implements Cancellable {
    private boolean isCancelled;
    private final ItemStack item;
    private final EquipmentSlot hand;

    public PlayerItemConsumeEvent(Player player, ItemStack item, EquipmentSlot hand) {
        super(player);
        this.item = item;
        this.hand = hand;
    }

    public ItemStack getItem() { return item.clone(); }
    public EquipmentSlot getHand() { return hand; }
    @Override public boolean isCancelled() { return isCancelled; }
    @Override public void setCancelled(boolean cancel) { this.isCancelled = cancel; }
}
