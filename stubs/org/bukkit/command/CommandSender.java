// Spigot API stand-in (stubs/): who sends a command or is told something.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String name);
    String getName();
}
