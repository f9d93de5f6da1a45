/*
 * Rereads config.yml, refills the ConfigUtils fields from it and registers the recipes again with
 * the new values.
 */
package main.java.fr.catilinam.Telecraft;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * runesreload: reads config.yml again and registers the recipes anew.
 */
public class CommandsReload implements CommandExecutor {

    Telecraft plugin;

    public CommandsReload(Telecraft instance) {
        plugin = instance;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // reloadConfig comes first so that the getConfig call inside initConfig sees the file as
        // it is now.
        plugin.reloadConfig();
        try {
            plugin.conf.initConfig();
            plugin.stRecipes.registerRecipes();
        } catch (IllegalAccessException e) {
            // A failed field write is only printed, and the sender still gets the success message.
            e.printStackTrace();
        }
        sender.sendMessage(ChatColor.GREEN + "[TeleCraft] config reloaded");
        return true;
    }
}
