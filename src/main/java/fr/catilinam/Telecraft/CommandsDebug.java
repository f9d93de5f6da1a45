/*
 * Toggles the shared StDebug flag in ConfigUtils and tells the sender its new state. The change
 * lasts only until initConfig reads config.yml again.
 */
package main.java.fr.catilinam.Telecraft;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * runesdebug: turns the debug messages on or off.
 */
public class CommandsDebug implements CommandExecutor {

    Telecraft plugin;

    public CommandsDebug(Telecraft instance) {
        plugin = instance;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        plugin.conf.StDebug = !plugin.conf.StDebug;
        sender.sendMessage(ChatColor.GREEN + "[TeleCraft] debug mode " + (plugin.conf.StDebug ? "on" : "off"));
        return true;
    }
}
