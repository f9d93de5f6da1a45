/*
 * Plugin entry point that builds every component once and wires them together at enable time. Each
 * field receives this plugin, and the components reach one another through these public fields.
 * onEnable loads config, persistent keys and recipes before registering listeners and commands, so
 * config values are set by the time the conditional registrations read them.
 */
package main.java.fr.catilinam.Telecraft;

import org.bstats.bukkit.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Telecraft extends JavaPlugin implements Listener {

    /* Internal Class declaration */
    public final ConfigUtils conf = new ConfigUtils(this);
    /**
     * Fields initialize in declaration order when the plugin is constructed, before onEnable runs.
     */
    public final PersistantMetas stMetas = new PersistantMetas(this);
    public final StrangeRune stRune = new StrangeRune(this);
    public final StrangeBlock stBlock = new StrangeBlock(this);
    public final CraftRecipes stRecipes = new CraftRecipes(this);
    public final CraftListener craftlistener = new CraftListener(this);
    public final StrangeEvent strangeEvent = new StrangeEvent(this);
    public final StrangePotionsEvent strangePotionsEvent = new StrangePotionsEvent(this);
    public final BackupRunes backupRunes = new BackupRunes(this);
    public final StrangeUtils stU = new StrangeUtils(this);
    public final ChestRune stChest = new ChestRune(this);
    public final UpdateChecker stUpdateChecker= new UpdateChecker(this);
    public final ClearLagEvent clearlagevent = new ClearLagEvent(this);

    @Override
    public void onEnable() {

        getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "#####################");
        getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "# telecraft.example #");
        getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "#####################");

        try {
            conf.initConfig();
        } catch (IllegalAccessException e) {
            // A failed config init is only printed; enabling continues with whatever values conf
            // holds.
            e.printStackTrace();
        }

        stMetas.InitPersistantMetas();
        stRecipes.registerRecipes();

        PluginManager pm = this.getServer().getPluginManager();

        pm.registerEvents(craftlistener, this);
        pm.registerEvents(strangeEvent, this);

        // When ATR_EnablePotions is false, none of the potion handlers run.
        if (conf.ATR_EnablePotions) {
            pm.registerEvents(strangePotionsEvent, this);
        }

        backupRunes.checkBackupFile();

        // Register commands in plugin
        getCommand("runesclean").setExecutor(new CommandsClean(this));
        getCommand("runesreload").setExecutor(new CommandsReload(this));
        getCommand("runesdebug").setExecutor(new CommandsDebug(this));
        getCommand("runescopy").setExecutor(new CommandsCopy(this));

        int pluginId = 6798;
        new Metrics(this, pluginId);

        if(conf.ATR_CheckUpdate) {
            // The version check fetches a page over the network, so it runs off the main server
            // thread.
            Bukkit.getScheduler().runTaskAsynchronously(this, new Runnable() {
                @Override
                public void run() {
                    stUpdateChecker.checkVersion();
                }                        
            });
        }

        // When clearlag tries to purge things
        if (pm.getPlugin("ClearLag") != null) {
            // Registered only when a plugin named ClearLag is loaded.
            pm.registerEvents(clearlagevent, this);
        }
    }

    @Override
    public void onDisable() {}

}
