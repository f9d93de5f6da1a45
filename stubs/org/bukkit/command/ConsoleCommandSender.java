// Spigot API stand-in (stubs/): the server console.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
