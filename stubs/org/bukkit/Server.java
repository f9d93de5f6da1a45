// Spigot API stand-in (stubs/): the server, as the plug-in, bStats and the tests use it.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getName();
    String getVersion();
    boolean getOnlineMode();
    Collection<? extends Player> getOnlinePlayers();
    ConsoleCommandSender getConsoleSender();
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    World getWorld(String name);
    Entity getEntity(UUID uuid);
    boolean addRecipe(Recipe recipe);
    boolean removeRecipe(NamespacedKey key);
    PluginCommand getPluginCommand(String name);
    boolean dispatchCommand(CommandSender sender, String commandLine);
    Inventory createInventory(InventoryHolder owner, int size, String title);
}
