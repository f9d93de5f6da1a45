// Spigot stand-in (stubs/): the host; makes the server in the working folder, loads and enables the plug-in, runs console commands until "stop".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public final class Host {
    private Host() {}

    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File("."));
        server.createWorld("world", World.Environment.NORMAL);
        JavaPlugin plugin = server.plugins.load("plugin.yml");
        server.plugins.enablePlugin(plugin);
        System.out.println("Done! Type \"stop\" to stop the server.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                server.dispatchCommand(server.console, line);
            }
            // Ticks once per input line; a server ticks twenty times a second.
            server.tick(1);
        }
        server.plugins.disablePlugin(plugin);
        System.out.println("Stopping the server");
    }
}
