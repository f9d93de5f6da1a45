/*
 * Turns teleport potions into teleports instead of vanilla effects. Each handler reads the item's
 * memory code through plugin.stU.RuneHaveMemory and acts only on codes 5, 12 and 13. Splash
 * potions teleport at impact. Lingering potions tag their cloud with the potion's meta and shooter
 * as metadata, which the cloud-apply handler reads back to teleport entities standing in it.
 * Drinking teleports the drinker. Handled events are cancelled so vanilla potion effects don't
 * apply.
 */
package main.java.fr.catilinam.Telecraft;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.AreaEffectCloudApplyEvent;
import org.bukkit.event.entity.LingeringPotionSplashEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.potion.PotionEffect;

public class StrangePotionsEvent implements Listener {

    /**
     * Owning plugin, the source of the config (conf) and shared helpers (stU) used by every
     * handler.
     */
    Telecraft plugin;

    public StrangePotionsEvent(Telecraft instance) {
        plugin = instance;
    }

    @EventHandler
    public final void onSplashPotionEvent(PotionSplashEvent e) {
        // Skips events another listener already cancelled.
        if (e.isCancelled()) {
            return;
        }

        // Looked up before the shooter check because both branches below need the code from the
        // thrown potion's item.
        int potionMemory = plugin.stU.RuneHaveMemory(e.getEntity().getItem());

        if (e.getPotion().getShooter() instanceof Player) {
            Player player = (Player) e.getPotion().getShooter();
            Block block = e.getEntity().getLocation().getBlock();

            if (potionMemory == 5 || potionMemory == 12 || potionMemory == 13) { // WTR TYPE POTION

                // Inside a protected area with the config flag on, the player is warned and the
                // event is left uncancelled, so the vanilla splash goes ahead without a teleport.
                if (!(plugin.stU.isBreakable(block, player)) && plugin.conf.ATR_SplashPotion_ProtectedArea) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_ProtectedArea));
                    return;
                }

                if (player.hasPermission("telecraft.player.splashpotion.use")) {

                    // Teleports the shooter using the coordinates stored in the potion's meta; the
                    // int argument is 1 here, 2 on the cloud path and 4 when drinking.
                    plugin.stU.EntityTeleport(player, e.getEntity(), e.getEntity().getItem().getItemMeta(), false, 1, false);

                    // Add player in lingering cloud of last wind rune
                    if (plugin.conf.ATR_EnablePotionReturnCloud_SPLASH) {
                        plugin.stU.CloudPortalReturn(e.getEntity().getItem(), e.getEntity().getLocation(), player, potionMemory);
                    }

                    // Cancelling stops vanilla effects on every entity in the splash; without the
                    // permission the event stays uncancelled and the potion splashes normally.
                    e.setCancelled(true);
                } else {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_NoPerms));
                }

            }
        } else if (potionMemory == 5 || potionMemory == 12 || potionMemory == 13) {
            // No player shooter: teleport without a player
            plugin.stU.EntityTeleport(null, e.getEntity(), e.getEntity().getItem().getItemMeta(), false, 1, false);
            // Cancelled like the player path, so no vanilla effects apply.
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onLingeringSplash(LingeringPotionSplashEvent e) {

        if (e.isCancelled()) {
            return;
        }

        AreaEffectCloud cloud = e.getAreaEffectCloud();
        ThrownPotion potion = e.getEntity();

        int potionMemory = plugin.stU.RuneHaveMemory(potion.getItem());

        if (potionMemory == 5 || potionMemory == 12 || potionMemory == 13) { // WTR TYPE POTION

            // Add player in lingering cloud of last wind rune
            if (plugin.conf.ATR_EnablePotionReturnCloud_LINGERING && potion.getShooter() instanceof Player) {
                plugin.stU.CloudPortalReturn(e.getEntity().getItem(), e.getEntity().getLocation(), (Player) potion.getShooter(), potionMemory);
            }

            if (potion.getShooter() instanceof Player) {
                // The StrangeItem key marks the cloud for lingeringevent, which casts these values
                // back to ItemMeta and Player, so both must keep those types.
                cloud.setMetadata("StrangeItem", new FixedMetadataValue(plugin, potion.getItem().getItemMeta()));
                cloud.setMetadata("StrangeItemPlayer", new FixedMetadataValue(plugin, potion.getShooter()));
            } else { //TODO magical shooter ?
                cloud.setMetadata("StrangeItem", new FixedMetadataValue(plugin, potion.getItem().getItemMeta()));
                // A null player is stored so the key still exists; lingeringevent then teleports
                // non-player entities with a null player.
                cloud.setMetadata("StrangeItemPlayer", new FixedMetadataValue(plugin, null));
            }

            // Duration in ticks has a floor of 200: a configured 100 gives 200, a configured 600
            // gives 600.
            int cloudDuration = 200;
            if (plugin.conf.ATR_PotionCloud_DURATION > 200) {
                cloudDuration = plugin.conf.ATR_PotionCloud_DURATION;
            }

            cloud.setDuration(cloudDuration);
            // Zero duration-on-use and zero radius-per-tick keep the cloud from shortening or
            // shrinking as it applies, so it stays a fixed 2-block circle.
            cloud.setDurationOnUse(0);
            cloud.setRadiusPerTick(0f);
            cloud.setRadius(2.0f);
            cloud.clearCustomEffects();

            // A potion whose display name is exactly TEMP_LINGERING_POTION gets a smaller aqua
            // cloud that waits 20 ticks before it first applies.
            if (potion.getItem().getItemMeta().getDisplayName().equals("TEMP_LINGERING_POTION")) {
                cloud.setRadius(1.0f);
                cloud.setWaitTime(20);
                cloud.setColor(Color.AQUA);
            }

        }
    }

    @EventHandler
    public void lingeringevent(AreaEffectCloudApplyEvent e) {
        if (e.isCancelled()) {
            return;
        }

        if (plugin.conf.StDebug) {
            plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] cloud enter event : ENTERING CLOUD ");
        }

        AreaEffectCloud cloud = e.getEntity();
        // Only clouds tagged by onLingeringSplash are handled; any other cloud passes through
        // untouched, vanilla effects included.
        if (cloud.hasMetadata("StrangeItem")) {

            if (plugin.conf.StDebug) {
                plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] cloud enter event : INTO STRANGE CLOUD ");
            }

            List<MetadataValue> metaDatas = cloud.getMetadata("StrangeItem");
            List<MetadataValue> metaDataPlayer = cloud.getMetadata("StrangeItemPlayer");

            Player pbase = null, p = null;

            // getMetadata returns one value per plugin that set the key; the loop keeps the last
            // one, which is the shooter or null.
            for (MetadataValue metaData : metaDataPlayer) {
                pbase = (Player) metaData.value();
            }
            for (MetadataValue metaData : metaDatas) {
                // Every stored meta is paired with every affected entity, so each living entity is
                // teleported once per stored meta.
                for (Entity entity : e.getAffectedEntities()) {

                    boolean confused = false;

                    ItemMeta StMeta = (ItemMeta) metaData.value();

                    if (entity instanceof LivingEntity) {
                        LivingEntity lent = (LivingEntity) entity;

                        int duration = 200;

                        // A player in the cloud is teleported as itself, while any other living
                        // entity is teleported with the player stored on the cloud, which may be
                        // null.
                        if (lent instanceof Player) {
                            duration = 80;
                            p = (Player) lent;
                        } else {
                            p = pbase;
                        }

                        for (PotionEffect effect : lent.getActivePotionEffects()) {
                            if (plugin.conf.StDebug) {
                                plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] entity " + lent.getName() + " affected potion : " + effect.getType().getName());
                            }
                            // Entities carrying CONFUSION, matched by the effect type's name, stay
                            // in place; every other living entity is teleported with the int
                            // argument 2.
                            if (effect.getType().getName().equals("CONFUSION")) {
                                confused = true;
                            }
                        }

                        if (!confused) {
                            //TODO do something with that damn effect
                            plugin.stU.EntityTeleport(p, entity, StMeta, false, 2, false);
                        }

                    }
                }
            }

            // Cancelling keeps the cloud from applying on this pulse to every affected entity,
            // including those not teleported.
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void ConsumePotion(PlayerItemConsumeEvent e) { //TODO maybe strangeevent can accept this kind of event ?
        if (e.isCancelled()) {
            return;
        }

        Player p = e.getPlayer();

        int potionMemory = plugin.stU.RuneHaveMemory(e.getItem());
        if (potionMemory == 5 || potionMemory == 12 || potionMemory == 13) { // WTR TYPE POTION

            // Cancelled before any other check, so vanilla never consumes a matching potion:
            // without permission or while stunned, the player keeps it unchanged.
            e.setCancelled(true);

            if (p.hasPermission("telecraft.player.potion.use")) {

                if (!(plugin.stU.isStun(p))) {
                    // Teleports the drinker to its own potion's coordinates; the bottle swap
                    // happens only on this branch, so the potion is spent only when the teleport
                    // is attempted.
                    plugin.stU.EntityTeleport(p, p, e.getItem().getItemMeta(), false, 4, false);

                    ItemStack emptypotion = new ItemStack(Material.GLASS_BOTTLE);
                    // The stack in the hand that drank is replaced by a single empty bottle.
                    p.getInventory().setItem(e.getHand(), emptypotion);
                }
            } else {
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_NoPerms));
            }
        }
    }
}
