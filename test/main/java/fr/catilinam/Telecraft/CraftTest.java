/*
 * Tests the crafting recipes. Ender pearls around an emerald give a clean rune; a written rune
 * with a clean rune gives a copy; a water bucket wipes a rune; obsidian around a written rune
 * gives the strange block. A clean rune with one item gives the special runes, and pieces of rune
 * and strange arrows are also covered. Every craft goes through server.craft at the table
 * location, and mem reads the memory number from RuneHaveMemory. Some tests switch a permission
 * off to check that the craft gives null and the no-permission message.
 */
package main.java.fr.catilinam.Telecraft;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

import standin.StandinWorld;

class CraftTest extends ServerTest {

    Location table;

    /**
     * With no table set, crafts happen at (5, 1, 5) in the test world. One test sets a table in
     * another world so the crafted runes take that world's spawn.
     */
    ItemStack craft(ItemStack... grid) {
        return server.craft(player, table == null ? new Location(world, 5, 1, 5) : table, grid).getResult();
    }

    static ItemStack i(Material material) {
        return new ItemStack(material);
    }

    /** A 3x3 grid with center in the middle and material on the edges (and corners). */
    static ItemStack[] around(Material material, ItemStack center, boolean corners) {
        ItemStack[] grid = new ItemStack[9];
        for (int k = 0; k < 9; k++) {
            // Index 4 is the centre. Odd indices 1, 3, 5 and 7 are the edge middles. The corners
            // 0, 2, 6 and 8 get the material only when corners is true, so corners false gives
            // four material stacks.
            grid[k] = k == 4 ? center : corners || k % 2 == 1 ? i(material) : null;
        }
        return grid;
    }

    int mem(ItemStack item) {
        return plugin.stU.RuneHaveMemory(item);
    }

    PersistentDataContainer data(ItemStack item) {
        return item.getItemMeta().getPersistentDataContainer();
    }

    /**
     * The four stored values are compared as one list, so a failure shows all of them together.
     */
    void assertAt(ItemStack item, String world, double x, double y, double z) {
        PersistentDataContainer d = data(item);
        assertEquals(List.of(world, x, y, z), List.of(d.get(plugin.stMetas.coordworld, PersistentDataType.STRING),
                d.get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE), d.get(plugin.stMetas.coordsY, PersistentDataType.DOUBLE),
                d.get(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE)));
    }

    String lastTold() {
        return player.messages.get(player.messages.size() - 1);
    }

    @Test
    void strangeRuneIsNewCopiedOrWipedWithThePermission() {
        ItemStack written = writtenRune(3.5, -2.5);
        // Pearls around an emerald give a rune with memory 0; a rune in the centre instead gives
        // nothing.
        assertEquals(0, mem(craft(around(ENDER_PEARL, i(EMERALD), false))));
        assertNull(craft(around(ENDER_PEARL, cleanRune(), false)));
        assertNull(craft(around(ENDER_PEARL, written, false)));

        // A written rune and a clean rune, even with a gap between them, give two runes with the
        // written rune's meta. Two clean runes give nothing.
        ItemStack copy = craft(written, null, cleanRune());
        assertEquals(2, copy.getAmount());
        assertEquals(written.getItemMeta(), copy.getItemMeta());
        assertNull(craft(cleanRune(), cleanRune()));

        // With the custom model enabled, the wiped rune carries ATR_CustomModelID. A bucket with
        // an already clean rune gives nothing.
        plugin.conf.ATR_EnableCustomModel = true;
        ItemStack wiped = craft(i(WATER_BUCKET), written);
        assertEquals(0, mem(wiped));
        assertEquals(plugin.conf.ATR_CustomModelID, wiped.getItemMeta().getCustomModelData());
        assertNull(craft(cleanRune(), i(WATER_BUCKET)));

        player.permissions.put("telecraft.player.rune.crafts", false);
        assertNull(craft(around(ENDER_PEARL, i(EMERALD), false)));
        assertEquals(told(plugin.conf.MSG_NoPerms), lastTold());
    }

    @Test
    void strangeBlocTakesTheCoordinatesOfAWrittenRune() {
        ItemStack written = writtenRune(3.5, -2.5);
        // Corners is true, so obsidian fills all eight outer cells. The block gets memory 3 and
        // the written rune's world and coordinates, with y 1.
        ItemStack bloc = craft(around(OBSIDIAN, written, true));
        assertEquals(3, mem(bloc));
        assertAt(bloc, "world", 3.5, 1, -2.5);
        assertNull(craft(around(OBSIDIAN, cleanRune(), true)));

        player.permissions.put("telecraft.player.block.crafts", false);
        assertNull(craft(around(OBSIDIAN, written, true)));
        assertEquals(told(plugin.conf.MSG_NoPerms), lastTold());
    }

    @Test
    void spawnBedDeathChestAndVoodooRunesComeFromACleanRuneOnly() {
        // The table stands in "far", whose spawn is (7, 70, -3). The compass, bed and bone runes
        // (k < 3) record that spot, and the expected memories are 2, 9, 6, 7 and 8 in the order of
        // with. No kind accepts a written rune.
        StandinWorld far = server.createWorld("far", World.Environment.NORMAL);
        far.spawn = new Location(far, 7, 70, -3);
        table = new Location(far, 5, 1, 5);
        ItemStack written = writtenRune(3.5, -2.5);
        Material[] with = {COMPASS, WHITE_BED, BONE, CHEST, STRING};
        int[] memory = {2, 9, 6, 7, 8};
        for (int k = 0; k < with.length; k++) {
            ItemStack rune = craft(cleanRune(), i(with[k]));
            assertEquals(memory[k], mem(rune));
            if (k < 3) {
                assertAt(rune, "far", 7, 70, -3);
            }
            assertNull(craft(i(with[k]), written), with[k].name());
        }

        // The chest rune's size follows ATR_ChestRuneSize: 18 empty slots and lore ending in 0/18.
        // Two chest runes get different ids.
        plugin.conf.ATR_ChestRuneSize = 18;
        ItemStack chest = craft(cleanRune(), i(CHEST));
        assertArrayEquals(new ItemStack[18], data(chest).get(plugin.stMetas.storedInventory, new PersistentChestContainer()));
        assertTrue(chest.getItemMeta().getLore().get(1).endsWith("0/18"));
        String id = data(chest).get(plugin.stMetas.runeid, PersistentDataType.STRING);
        assertNotEquals(id, data(craft(cleanRune(), i(CHEST))).get(plugin.stMetas.runeid, PersistentDataType.STRING));

        ItemStack voodoo = craft(cleanRune(), i(STRING));
        // The voodoo rune stores the crafting player's UUID as a string.
        assertEquals(player.getUniqueId().toString(), data(voodoo).get(plugin.stMetas.linked, PersistentDataType.STRING));
    }

    @Test
    void pieceOfRuneKeepsTheKindOfMemoryAndNeedsPotions() {
        ItemStack written = writtenRune(3.5, -2.5);
        // A lone written rune gives a piece with memory 4 and the same coordinates. A bed rune
        // gives 10 and a bone rune gives 11. A lone clean rune gives nothing, and with potions off
        // even a written rune gives no piece.
        ItemStack piece = craft(written);
        assertEquals(4, mem(piece));
        assertAt(piece, "world", 3.5, 1, -2.5);
        assertEquals(10, mem(craft(craft(cleanRune(), i(WHITE_BED)))));
        assertEquals(11, mem(craft(craft(cleanRune(), i(BONE)))));
        assertNull(craft(cleanRune()));

        plugin.conf.ATR_EnablePotions = false;
        assertNull(craft(written));
    }

    @Test
    void strangeArrowsCarryTheRunePotionsCoordinates() {
        // TransectMetaHolderCords copies the written rune's coordinates onto a potion with memory
        // 5. Eight arrows around that potion give 8 tipped arrows that carry memory 5 and the
        // coordinates.
        ItemStack potion = plugin.stU.TransectMetaHolderCords(writtenRune(3.5, -2.5), i(POTION), 5);
        ItemStack arrows = craft(around(ARROW, potion, true));
        assertEquals(TIPPED_ARROW, arrows.getType());
        assertEquals(8, arrows.getAmount());
        assertEquals(5, mem(arrows));
        assertAt(arrows, "world", 3.5, 1, -2.5);
        assertNull(craft(around(ARROW, i(POTION), true)));

        plugin.conf.ATR_EnablePotions = false;
        assertNull(craft(around(ARROW, potion, true)));
    }

    @Test
    void runesreloadRegistersTheRecipesAgainWithTheNewConfig() throws Exception {
        // Appends a new rune name and turns potions off. After runesreload the clean rune has the
        // new name, and the piece and arrow recipes give nothing.
        Files.writeString(dir.resolve("plugins/Telecraft/config.yml"), "\nNAME_StrangeRune: '&bMagic Rune'\nATR_EnablePotions: false\n", StandardOpenOption.APPEND);
        server.dispatchCommand(server.console, "runesreload");
        ItemStack rune = craft(around(ENDER_PEARL, i(EMERALD), false));
        assertEquals(List.of(0, told("&bMagic Rune")), List.of(mem(rune), rune.getItemMeta().getDisplayName()));
        assertNull(craft(i(EMERALD)));
        assertNull(craft(around(ARROW, i(POTION), true)));
    }

    @Test
    void aForeignRecipeGivesNothingWithARuneInItsGrid() {
        // The foreign recipe works with plain ingredients, but a rune in its grid makes it give
        // nothing.
        server.addRecipe(new ShapelessRecipe(new NamespacedKey(plugin, "other"), i(SUGAR)).addIngredient(EMERALD).addIngredient(STICK));
        assertEquals(SUGAR, craft(i(STICK), i(EMERALD)).getType());
        assertNull(craft(i(STICK), cleanRune()));
    }
}
