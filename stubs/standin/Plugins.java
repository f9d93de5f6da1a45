// Spigot stand-in (stubs/): the plugin manager; loads a plug-in from its plugin.yml and hands events to listeners.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Plugins implements PluginManager {
    private final StandinServer server;
    final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    final Map<String, PluginCommand> commands = new HashMap<>();
    final Map<String, String> permissionDefaults = new HashMap<>();
    public final List<Listener> listeners = new ArrayList<>();

    Plugins(StandinServer server) { this.server = server; }

    /** Loads the plug-in that the plugin.yml on the class path describes. */
    public JavaPlugin load(String pluginYml) throws Exception {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(pluginYml)) {
            return load((Map<String, Object>) new Yaml().load(in));
        }
    }

    @SuppressWarnings("unchecked")
    public JavaPlugin load(Map<String, Object> yml) throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile((String) yml.get("name"), String.valueOf(yml.get("version")), (String) yml.get("main"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        Method init = JavaPlugin.class.getDeclaredMethod("init", Server.class, PluginDescriptionFile.class, File.class);
        init.setAccessible(true);
        init.invoke(plugin, server, description, new File(server.folder, "plugins/" + description.getName()));
        Constructor<PluginCommand> newCommand = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
        newCommand.setAccessible(true);
        for (Map.Entry<String, Map<String, Object>> entry : ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).entrySet()) {
            PluginCommand command = newCommand.newInstance(entry.getKey(), plugin);
            command.setPermission((String) entry.getValue().get("permission"));
            // Usage defaults to an empty string and aliases are not read; Bukkit defaults usage to
            // a slash and the command name, and registers aliases.
            command.setUsage(String.valueOf(entry.getValue().getOrDefault("usage", "")));
            commands.put(entry.getKey(), command);
        }
        for (Map.Entry<String, Map<String, Object>> entry : ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of())).entrySet()) {
            // A permission without a default is stored as "null", which defaultPermission grants
            // to no one; Bukkit gives it the op default.
            permissionDefaults.put(entry.getKey(), String.valueOf(entry.getValue().get("default")));
        }
        plugins.put(description.getName(), plugin);
        return plugin;
    }

    /** What a permission node gives when nothing was given or refused: its plugin.yml default, else op only. */
    boolean defaultPermission(String node, boolean op) {
        String value = permissionDefaults.getOrDefault(node, "op");
        return value.equals("true") || (value.equals("op") && op) || (value.equals("not op") && !op);
    }

    @Override public Plugin getPlugin(String name) { return plugins.get(name); }
    @Override public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }
    @Override public void enablePlugin(Plugin plugin) { setEnabled(plugin, true); }
    @Override public void disablePlugin(Plugin plugin) { setEnabled(plugin, false); }

    private void setEnabled(Plugin plugin, boolean enabled) {
        try {
            Method setEnabled = JavaPlugin.class.getDeclaredMethod("setEnabled", boolean.class);
            setEnabled.setAccessible(true);
            setEnabled.invoke(plugin, enabled);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    @Override
    public void callEvent(Event event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                // Only public handlers are found, and all run in reflection order, ignoring
                // priority and ignoreCancelled; Bukkit also finds private ones and calls them by
                // priority.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + listener.getClass().getName());
                        e.getCause().printStackTrace();
                    }
                }
            }
        }
    }
}
