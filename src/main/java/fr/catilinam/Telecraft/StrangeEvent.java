/*
 * Routes Bukkit events to the rune code. Main-hand right clicks with a rune choose an action from
 * its memory number. Deaths record the player's location under the coords keys. Bows tag arrows
 * shot from a memory-5 item, and the arrow's hit teleports using that tag. Block place, redstone,
 * block break and inventory close events pass straight to StrangeBlock and ChestRune.
 */
package main.java.fr.catilinam.Telecraft;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Listener for runes used in hand, death locations, strange arrows, Strange Blocs and chest rune views.
 */
public class StrangeEvent implements Listener {

    Telecraft plugin;

    public StrangeEvent(Telecraft instance) {
        plugin = instance;
    }

    @EventHandler
    public void onRuneUse(PlayerInteractEvent e) {
        // Off-hand events are skipped so that one click uses the rune once; left clicks and
        // physical actions keep their vanilla behaviour.
        if (e.getHand() != EquipmentSlot.HAND || (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK)) {
            return;
        }
        ItemStack item = e.getItem();
        int memory = plugin.stU.RuneHaveMemory(item);
        // Blocs, pieces, potions and arrows keep their vanilla use.
        if (memory < 0 || (memory > 2 && memory < 6) || memory > 9) {
            return;
        }
        // The event is cancelled before any action so that the held item's vanilla use does not
        // also happen.
        e.setCancelled(true);
        Player player = e.getPlayer();

        // Sneaking on a block goes to StrangeRuneSetMemory with the held slot, whatever the rune's
        // current memory, and takes precedence over the other actions.
        if (player.isSneaking() && e.getClickedBlock() != null) {
            plugin.stRune.StrangeRuneSetMemory(item, player.getInventory().getHeldItemSlot(), player, e.getClickedBlock());
        } else if (memory == 7) {
            plugin.stChest.openChest(item, player);
        } else if (memory == 8 || memory == 9) {
            if (!plugin.stU.isStun(player)) {
                plugin.stU.EntityTeleport(player, player, item.getItemMeta(), true, 0, false);
            }
        } else {
            plugin.stRune.RuneTeleport(item, player, false);
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        Location death = e.getEntity().getLocation();
        PersistentDataContainer container = e.getEntity().getPersistentDataContainer();
        // Each death overwrites the previous values stored on the player.
        container.set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE, death.getX());
        container.set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE, death.getY());
        container.set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE, death.getZ());
        container.set(plugin.stMetas.coordworld, PersistentDataType.STRING, death.getWorld().getName());
    }

    @EventHandler
    public void onShootBow(EntityShootBowEvent e) {
        if (plugin.stU.RuneHaveMemory(e.getConsumable()) == 5) {
            // The whole ItemMeta travels on the arrow, so the hit needs no item. Metadata lives in
            // memory only, so an arrow still flying at a restart loses its tag.
            e.getProjectile().setMetadata("StrangeItem", new FixedMetadataValue(plugin, e.getConsumable().getItemMeta()));
        }
    }

    @EventHandler
    public void onArrowHit(ProjectileHitEvent e) {
        Projectile arrow = e.getEntity();
        // Only arrows shot by a player act. A hit on a block teleports the arrow itself, because
        // target falls back to it.
        if (arrow.hasMetadata("StrangeItem") && arrow.getShooter() instanceof Player) {
            Entity target = e.getHitEntity() != null ? e.getHitEntity() : arrow;
            for (MetadataValue metaData : arrow.getMetadata("StrangeItem")) {
                plugin.stU.EntityTeleport((Player) arrow.getShooter(), target, (ItemMeta) metaData.value(), true, 3, false);
            }
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e) {
        plugin.stBlock.placeBlock(e);
    }

    @EventHandler
    public void onRedstone(BlockRedstoneEvent e) {
        plugin.stBlock.powerBlock(e);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        plugin.stBlock.breakBlock(e);
    }

    @EventHandler
    public void onChestClose(InventoryCloseEvent e) {
        plugin.stChest.closeChest(e);
    }
}
