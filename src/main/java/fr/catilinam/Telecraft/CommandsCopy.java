package main.java.fr.catilinam.Telecraft;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * runescopy: a copy of the rune in the main hand goes into the inventory.
 */
public class CommandsCopy implements CommandExecutor {

    Telecraft plugin;

    public CommandsCopy(Telecraft instance) {
        plugin = instance;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ItemStack rune = runeInHand(plugin, sender);
        if (rune == null) {
            return true;
        }
        // One copy whatever the stack size; it gets the whole meta, runeid included.
        ItemStack copy = new ItemStack(plugin.conf.ATR_RuneMaterial);
        copy.setItemMeta(rune.getItemMeta());
        ((Player) sender).getInventory().addItem(copy);
        sender.sendMessage(ChatColor.GREEN + "[TeleCraft] the rune is copied");
        return true;
    }

    /**
     * The rune in the player's main hand, or null after telling the sender why there is none.
     */
    static ItemStack runeInHand(Telecraft plugin, CommandSender sender) {
        // The console and command blocks have no main hand.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "[TeleCraft] only a player can use this command");
            return null;
        }
        ItemStack hand = ((Player) sender).getInventory().getItemInMainHand();
        // Both checks must pass: a negative memory means the item is no rune.
        if (hand.getType() != plugin.conf.ATR_RuneMaterial || plugin.stU.RuneHaveMemory(hand) < 0) {
            sender.sendMessage(ChatColor.RED + "[TeleCraft] hold a rune in your main hand");
            return null;
        }
        return hand;
    }
}
