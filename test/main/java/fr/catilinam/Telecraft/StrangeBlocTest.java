/*
 * Tests the Strange Bloc. A rune that remembers a spot is crafted inside a ring of obsidian,
 * placed at 5 1 5 with a lever beside it, and turning the lever on sends entities standing near
 * the bloc to that spot. The helpers fire place and redstone events through the plug-in manager
 * and tick the server once so scheduled teleports run. Other tests cover refused placement,
 * breaking under protection, and which drops survive a ClearLag clear.
 */
package main.java.fr.catilinam.Telecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import standin.ClearLag;
import standin.Plugins;
import standin.StandinBlock;

class StrangeBlocTest extends ServerTest {

    /** Whether a protection plug-in has cancelled the place before this plug-in sees it. */
    boolean refused;

    /** A Strange Bloc remembering (-10.5, 1, -10.5), placed at 5 1 5, a lever at 6 1 5. */
    Block place() {
        ItemStack rune = writtenRune(-10.5, -10.5), o = new ItemStack(Material.OBSIDIAN);
        // The rune sits at index 4, the middle of the nine grid slots, with eight obsidian around
        // it.
        ItemStack item = server.craft(player, world.getSpawnLocation(), o, o, o, o, rune, o, o, o, o).getResult();
        Block block = world.getBlockAt(5, 1, 5);
        block.setType(Material.OBSIDIAN);
        BlockPlaceEvent event = new BlockPlaceEvent(block, null, block.getRelative(BlockFace.DOWN), item, player, true, EquipmentSlot.HAND);
        // Setting the cancel flag before the call acts like a protection plug-in that ran first.
        event.setCancelled(refused);
        server.getPluginManager().callEvent(event);
        world.getBlockAt(6, 1, 5).setType(Material.LEVER);
        return block;
    }

    void lever(int from, int to) {
        // Current goes from `from` to `to`, and the tests treat 0 to 15 as switching on. The tick
        // lets a scheduled teleport run.
        server.getPluginManager().callEvent(new BlockRedstoneEvent(world.getBlockAt(6, 1, 5), from, to));
        server.tick(1);
    }

    Location at(double x, double z) {
        return new Location(world, x, 1, z);
    }

    void isAt(Entity entity, double x, double z) {
        // Comparing the text forms checks world, coordinates and rotation in one assertion.
        assertEquals(at(x, z).toString(), entity.getLocation().toString());
    }

    List<Entity> all(Class<?> type) {
        return world.getEntities().stream().filter(type::isInstance).toList();
    }

    ItemStack onlyDrop() {
        // Fails unless exactly one item entity lies in the world.
        assertEquals(1, all(Item.class).size());
        return ((Item) all(Item.class).get(0)).getItemStack();
    }

    @Test
    void leverOnSendsWhoStandsNearToTheSpot() {
        place();
        player.teleport(at(5.5, 7.5), null);
        Entity zombie = world.spawnEntity(at(3.5, 5.5), EntityType.ZOMBIE);
        Entity alex = server.addPlayer("Alex", at(10.5, 5.5));
        // Switching off, from 15 to 0, must leave the player where they stand.
        lever(15, 0);
        isAt(player, 5.5, 7.5);
        lever(0, 15);
        isAt(player, -10.5, -10.5);
        isAt(zombie, -10.5, -10.5);
        // The player and the zombie were two blocks from the bloc's centre and were sent. Alex,
        // five blocks away, stays.
        isAt(alex, 10.5, 5.5);
    }

    @Test
    void aRefusedPlaceMakesNoTeleporter() {
        refused = true;
        place();
        player.teleport(at(5.5, 6.5), null);
        lever(0, 15);
        assertTrue(all(ArmorStand.class).isEmpty());
        isAt(player, 5.5, 6.5);
    }

    @Test
    void breakingDropsTheBlocUnlessProtectedOrProbed() {
        Block block = place();
        guarded = block::equals;
        // The break of a guarded block is cancelled, so breakBy returns false.
        assertFalse(((StandinBlock) block).breakBy(player));
        guarded = b -> false;
        assertTrue(plugin.stU.isBreakable(block, player));
        StandinBlock beside = world.getBlockAt(5, 1, 6);
        beside.setType(Material.OBSIDIAN);
        beside.breakBy(player);
        // Probing and breaking a neighbour leave the bloc and its single anchor in place. The only
        // drop is the neighbour's plain obsidian, which has no memory, so the result is -1.
        assertEquals(Material.OBSIDIAN, block.getType());
        assertEquals(1, all(ArmorStand.class).size());
        assertEquals(-1, plugin.stU.RuneHaveMemory(onlyDrop()));

        // The earlier drop is removed so that onlyDrop sees just the bloc's own drop.
        all(Item.class).get(0).remove();
        ((StandinBlock) block).breakBy(player);
        assertTrue(all(ArmorStand.class).isEmpty());
        ItemMeta meta = onlyDrop().getItemMeta();
        // Breaking the bloc removes its anchor, and its drop keeps memory 3 and the remembered
        // spot.
        assertEquals(3, plugin.stU.ItemMetaHaveMemory(meta));
        assertEquals(at(-10.5, -10.5).toString(), plugin.stU.TeleportLoc(meta).toString());
    }

    @Test
    void clearLagKeepsRunesAndAnchorsOnlyWhenLoadedFirst() throws Exception {
        Plugins pm = server.getPluginManager();
        // While ClearLag is absent, the plug-in has registered no ClearLag listener.
        assertFalse(pm.listeners.contains(plugin.clearlagevent));
        // The listener list is emptied so that re-enabling the plug-in after ClearLag starts
        // fresh.
        pm.listeners.clear();
        pm.enablePlugin(pm.load(Map.of("name", "ClearLag", "version", "1", "main", "standin.ClearLag")));
        plugin = (Telecraft) pm.load("plugin.yml");
        pm.enablePlugin(plugin);
        assertTrue(pm.listeners.contains(plugin.clearlagevent));

        place();
        Entity anchor = all(ArmorStand.class).get(0);
        Item rune = world.dropItem(at(0, 0), cleanRune());
        world.dropItem(at(0, 0), new ItemStack(Material.STONE));
        world.spawnEntity(at(0, 0), EntityType.ARMOR_STAND);
        ((ClearLag) pm.getPlugin("ClearLag")).clear(world);
        // The stone and the unmarked armor stand are cleared, while the anchor and the clean rune
        // remain in their original order.
        assertEquals(List.of(player, anchor, rune), world.getEntities());
    }
}
