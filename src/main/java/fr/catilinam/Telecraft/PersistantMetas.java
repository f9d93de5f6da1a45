/*
 * Creates the shared NamespacedKeys under which runes, players and chest runes keep their
 * persistent data. InitPersistantMetas must run before any other class reads a key, because every
 * field stays null until then. StrangeEvent uses the coords and world keys on players for death
 * locations, and ChestRune uses runeid and storedInventory.
 */
package main.java.fr.catilinam.Telecraft;

import org.bukkit.NamespacedKey;

/**
 * The persistent data keys of rune items and players, in the plugin's namespace.
 */
public class PersistantMetas {

    Telecraft plugin;

    public NamespacedKey coordsX;
    public NamespacedKey coordsY;
    public NamespacedKey coordsZ;
    public NamespacedKey coordworld;
    public NamespacedKey hasMemory;
    public NamespacedKey isStrangeRune;
    public NamespacedKey runeid;
    public NamespacedKey linked;
    public NamespacedKey storedInventory;
    public NamespacedKey timeOut;

    public PersistantMetas(Telecraft instance) {
        plugin = instance;
    }

    public void InitPersistantMetas() {
        coordsX = new NamespacedKey(plugin, "coordsx");
        coordsY = new NamespacedKey(plugin, "coordsy");
        coordsZ = new NamespacedKey(plugin, "coordsz");
        coordworld = new NamespacedKey(plugin, "coordworld");
        hasMemory = new NamespacedKey(plugin, "hasmemory");
        isStrangeRune = new NamespacedKey(plugin, "isstrangerune");
        runeid = new NamespacedKey(plugin, "runeid");
        linked = new NamespacedKey(plugin, "linked");
        storedInventory = new NamespacedKey(plugin, "storedinventory");
        timeOut = new NamespacedKey(plugin, "timeout");
    }
}
