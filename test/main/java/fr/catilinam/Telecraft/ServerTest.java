package main.java.fr.catilinam.Telecraft;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Entities;
import standin.StandinServer;
import standin.StandinWorld;

/**
 * Starts the stand-in server in a fresh folder with a stone floor at y 0, enables the plug-in
 * from its plugin.yml, and puts a player on the floor.
 */
abstract class ServerTest {

    @TempDir
    Path dir;
    StandinServer server;
    StandinWorld world;
    Telecraft plugin;
    Entities.PlayerImpl player;

    /** The blocks a protection plug-in guards: it cancels their BlockBreakEvent. */
    Predicate<Block> guarded = block -> false;

    /** config.yml lines written before the plug-in is enabled. */
    String config() {
        return "";
    }

    @BeforeEach
    void start() throws Exception {
        server = new StandinServer(dir.toFile());
        world = server.createWorld("world", World.Environment.NORMAL);
        // The floor spans -20..20 in x and z (41 by 41 blocks), so every spot a test uses must lie
        // inside it.
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                world.getBlockAt(x, 0, z).setType(Material.STONE);
            }
        }
        // The file must exist before enablePlugin, which is when the plug-in reads it.
        File config = new File(dir.toFile(), "plugins/Telecraft/config.yml");
        config.getParentFile().mkdirs();
        String defaults = new String(getClass().getClassLoader().getResourceAsStream("config.yml").readAllBytes());
        // Keys from config() come after all default lines, so the test's own lines land in the
        // file after the defaults; the default ATR_CheckUpdate is switched to false.
        Files.writeString(config.toPath(), defaults.replace("ATR_CheckUpdate: true", "ATR_CheckUpdate: false") + "\n" + config());
        plugin = (Telecraft) server.getPluginManager().load("plugin.yml");
        server.getPluginManager().enablePlugin(plugin);
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void protect(BlockBreakEvent e) {
                // This only ever adds a cancel and never lifts one made earlier.
                e.setCancelled(e.isCancelled() || guarded.test(e.getBlock()));
            }
        }, plugin);
        // The player starts at the centre of block 0, 0, standing on the floor.
        player = server.addPlayer("Steve", new Location(world, 0.5, 1, 0.5));
    }

    ItemStack cleanRune() {
        ItemStack rune = new ItemStack(Material.EMERALD);
        plugin.stRune.StrangeRuneSetMeta(rune, "StrangeRune");
        return rune;
    }

    /** A rune written by sneak-right-clicking the floor at x, z, as a player does. */
    ItemStack writtenRune(double x, double z) {
        player.teleport(new Location(world, x, 1, z), null);
        player.getInventory().setItemInMainHand(cleanRune());
        player.setSneaking(true);
        // Math.floor picks the block under the point: -10.5 gives -11, where an int cast would
        // give -10.
        rightClick(world.getBlockAt((int) Math.floor(x), 0, (int) Math.floor(z)));
        player.setSneaking(false);
        return player.getInventory().getItemInMainHand();
    }

    /** Right-clicks a block (or the air when null) with the main hand, then lets the teleport run. */
    void rightClick(Block block) {
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
                player.getInventory().getItemInMainHand(), block, BlockFace.UP, EquipmentSlot.HAND));
        // One tick lets a teleport scheduled by the click run before the caller checks positions.
        server.tick(1);
    }

    String told(String message) {
        return org.bukkit.ChatColor.translateAlternateColorCodes('&', message);
    }
}
