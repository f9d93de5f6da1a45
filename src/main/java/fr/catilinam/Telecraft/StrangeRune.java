/*
 * Builds and updates rune items whose state lives in the item meta's persistent data container,
 * under keys held by plugin.stMetas. StrangeRuneSetMeta stamps a fresh rune with hasMemory 0.
 * StrangeRuneSetMemory writes the player's current position and world into the rune, sets
 * hasMemory to 2 and hands back a new single rune stack. RuneTeleport reads codes 2 and 6 to
 * teleport the holder through plugin.stU.
 */
package main.java.fr.catilinam.Telecraft;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class StrangeRune {

    Telecraft plugin;

    public StrangeRune(Telecraft instance) {
        plugin = instance;
    }

    public void StrangeRuneSetMeta(ItemStack rune, String runeCraft) {
        // The unsafe enchantment gives the glint and is hidden again by HIDE_ENCHANTS; it is added
        // before getItemMeta so the meta taken there already carries it.
        rune.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
        ItemMeta meta = rune.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("NAME_StrangeRune")));
        meta.getPersistentDataContainer().set(plugin.stMetas.isStrangeRune, PersistentDataType.INTEGER, 1);
        // hasMemory starts at 0, the unrecorded state; StrangeRuneSetMemory later writes 2.
        meta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 0);
        meta.setLocalizedName(runeCraft);
        List<String> lore = new ArrayList<>();

        lore.add(ChatColor.MAGIC + "looseeverything");
        meta.setLore(lore);

        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        // Meta changes only take effect once written back here, because getItemMeta hands out a
        // copy.
        rune.setItemMeta(meta);
    }

    public void StrangeRuneSetMemory(ItemStack itemstack, int slot, Player player, Block block) {

        int runeMemory = plugin.stU.RuneHaveMemory(itemstack);

        // Recording is allowed on codes 0 and 1, and on 2 only when coordinate changes are enabled
        // in config and the player holds the changecoord permission; otherwise code 2 just gets a
        // message.
        if (runeMemory == 0 || runeMemory == 1 || (runeMemory == 2 && plugin.conf.ATR_AllowRuneCoordChange && player.hasPermission("telecraft.player.rune.changecoord"))) {
            if (!(plugin.stU.isBreakable(block, player)) && plugin.conf.ATR_Teleport_ProtectedArea) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_ProtectedArea));
                return;
            }

            if (!plugin.stU.allowedWorld(player, player.getWorld(), true)) {
                return;
            }

            if (player.hasPermission("telecraft.player.rune.use")) {
                Location curLocation = player.getLocation();
                ItemMeta itemMeta = itemstack.getItemMeta();
                // Position is stored as raw doubles plus the world name, so the later teleport
                // targets the exact spot rather than the rounded lore values.
                itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE, curLocation.getX());
                itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE, curLocation.getY());
                itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE, curLocation.getZ());
                itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordworld, PersistentDataType.STRING, curLocation.getWorld().getName());
                itemMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 2);
                // Every recording gets a fresh id from genUUID, so rewriting a rune also changes
                // its id.
                itemMeta.getPersistentDataContainer().set(plugin.stMetas.runeid, PersistentDataType.STRING, plugin.stU.genUUID());

                List<String> lore = new ArrayList<>();
                lore.add(ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_Runememorylord));
                lore.add(curLocation.getWorld().getName());
                // Lore coordinates are rounded: X 10.6 shows as 11 and X -3.5 as -3, since
                // Math.round rounds halves up.
                lore.add("X: " + (int) Math.round(curLocation.getX()) + " Y: " + (int) Math.round(curLocation.getY()) + " Z: " + (int) Math.round(curLocation.getZ()));
                itemMeta.setLore(lore);

                // The recorded rune is a new one-item stack of the configured material, and the
                // held stack loses one item, so recording from a stack of five leaves four blank
                // runes plus one recorded rune.
                ItemStack newrunestack = new ItemStack(plugin.conf.ATR_RuneMaterial, 1);
                itemstack.setAmount(itemstack.getAmount() - 1); // stack removed / replaced
                newrunestack.setItemMeta(itemMeta);
                // Placement falls back in order: the original slot if it is now empty, then the
                // first free slot, else a glowing drop at the player's position.
                if (player.getInventory().getItem(slot) == null) {
                    player.getInventory().setItem(slot, newrunestack);
                } else if (player.getInventory().firstEmpty() >= 0) {
                    slot = player.getInventory().firstEmpty();
                    player.getInventory().setItem(slot, newrunestack);
                } else {
                    Item dropitem = curLocation.getWorld().dropItem(curLocation, newrunestack);
                    dropitem.setGlowing(true);
                }
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_RuneSetMemory));

                Location pLoc = player.getLocation();
                pLoc.getWorld().playSound(pLoc, Sound.ENTITY_ELDER_GUARDIAN_DEATH, 3f, 1.05f);
                pLoc.getWorld().spawnParticle(Particle.PORTAL, pLoc, 10);
            } else {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_NoPerms));
            }
        } else if (runeMemory == 2) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_RunehasMemory));
        } else if (runeMemory == 7) { // Backupchest is set
            plugin.stChest.storeChestContent(block, itemstack, player);
        }
    }

    public void RuneTeleport(ItemStack itemStack, Player p, Boolean noPerm) {
        int memoryRune = plugin.stU.RuneHaveMemory(itemStack);

        // Only codes 2 and 6 teleport; code 0 gets the empty-rune message and any other code does
        // nothing. A true noPerm skips the permission check but not the stun check.
        if (memoryRune == 2 || memoryRune == 6) {
            if (p.hasPermission("telecraft.player.rune.teleport") || noPerm) {
                if (!(plugin.stU.isStun(p))) {
                    plugin.stU.EntityTeleport(p, p, itemStack.getItemMeta(), true, 0, false);

                    // CHECK IF PLAYER TAKE LASTWIND CLOUD
                    if (plugin.conf.ATR_EnablePotionReturnCloud_STRANGERUNE) {
                        plugin.stU.CloudPortalReturn(itemStack, p.getLocation(), p, memoryRune);
                    }
                }
            } else {
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_NoPermsTPRune));
            }
        } else if (memoryRune == 0) {
            p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_EmptyRune));
        }
    }

}
