/*
 * Replaces the rune in the sender's main hand with a new rune of the configured material and the
 * same amount. StrangeRuneSetMeta sets it up as a plain StrangeRune, so the old memory and stored
 * data are not carried over.
 */
package main.java.fr.catilinam.Telecraft;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * runesclean: the rune in the main hand becomes a clean rune again.
 */
public class CommandsClean implements CommandExecutor {

    Telecraft plugin;

    public CommandsClean(Telecraft instance) {
        plugin = instance;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ItemStack rune = CommandsCopy.runeInHand(plugin, sender);
        if (rune == null) {
            return true;
        }
        ItemStack cleanRune = new ItemStack(plugin.conf.ATR_RuneMaterial, rune.getAmount());
        plugin.stRune.StrangeRuneSetMeta(cleanRune, "StrangeRune");
        ((Player) sender).getInventory().setItemInMainHand(cleanRune);
        sender.sendMessage(ChatColor.GREEN + "[TeleCraft] the rune is clean");
        return true;
    }
}
