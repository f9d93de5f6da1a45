// Spigot API stand-in (stubs/): static access to the one server.
package org.bukkit;

import java.util.Collection;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    public static Server getServer() { return server; }
    /**
     * This stub lets setServer replace a server already set, whereas Bukkit throws once a server
     * is set.
     */
    public static void setServer(Server server) { Bukkit.server = server; }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static boolean getOnlineMode() { return server.getOnlineMode(); }
    public static String getVersion() { return server.getVersion(); }
    public static String getName() { return server.getName(); }
}
