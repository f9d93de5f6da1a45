/*
 * Tests the chest rune, which a sneaking right-click on a chest fills with that chest's stacks.
 * The stacks are stored in the rune's persistent data and in a backup YAML entry keyed by the rune
 * id. A plain right-click opens the stored stacks, and closing the view writes back what is left.
 * The runesclean and runescopy commands are also covered. The helpers place chests at (x, 1, 3),
 * click them as the player and read the rune held in the main hand.
 */
package main.java.fr.catilinam.Telecraft;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.block.Container;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class ChestRuneTest extends ServerTest {

    /**
     * Amounts run from, from+1 and so on, so every stack can be told apart by its amount;
     * stacks(1, 5) gives amounts 1 to 5.
     */
    ItemStack[] stacks(int from, int n) {
        ItemStack[] stacks = new ItemStack[n];
        for (int i = 0; i < n; i++) {
            stacks[i] = new ItemStack(Material.STONE, from + i);
        }
        return stacks;
    }

    Inventory chest(int x) {
        return ((Container) world.getBlockAt(x, 1, 3).getState()).getInventory();
    }

    /**
     * Sets the block to a chest before filling it, then reads the inventory again through chest(x)
     * for the returned value.
     */
    Inventory chest(int x, ItemStack... content) {
        world.getBlockAt(x, 1, 3).setType(Material.CHEST);
        chest(x).setContents(content);
        return chest(x);
    }

    /**
     * Sneaking is switched off again after the click, so later plain clicks in the same test are
     * not taken as sneak clicks.
     */
    void sneakClick(int x) {
        player.setSneaking(true);
        rightClick(world.getBlockAt(x, 1, 3));
        player.setSneaking(false);
    }

    ItemMeta rune() {
        return player.getInventory().getItemInMainHand().getItemMeta();
    }

    /**
     * Decodes with PersistentChestContainer, the same type the first test uses to decode the
     * backup file entry.
     */
    ItemStack[] stored() {
        return rune().getPersistentDataContainer().get(plugin.stMetas.storedInventory, new PersistentChestContainer());
    }

    /**
     * Crafts a chest rune from a clean rune and a chest, fills the chest at x = 3 with five stacks
     * and sneak-clicks it. The return value is what the rune should now hold: the five stacks
     * padded with nulls to 27 slots.
     */
    ItemStack[] five() {
        player.getInventory().setItemInMainHand(server.craft(player, world.getSpawnLocation(), cleanRune(), new ItemStack(Material.CHEST)).getResult());
        chest(3, stacks(1, 5));
        sneakClick(3);
        return Arrays.copyOf(stacks(1, 5), 27);
    }

    @Test
    void sneakRightClickMovesTheChestIntoTheRuneAndItsBackup() {
        // Deleting the backup file and calling checkBackupFile shows that the file is created
        // again.
        File backup = new File(dir.toFile(), "plugins/Telecraft/backup.yml");
        assertTrue(backup.delete());
        plugin.backupRunes.checkBackupFile();
        assertTrue(backup.exists());

        ItemStack[] five = five();
        assertArrayEquals(new ItemStack[27], chest(3).getContents());
        assertArrayEquals(five, stored());
        // The second lore line counts filled slots over capacity, here 5 of 27.
        assertEquals("\u00A7d5/27", rune().getLore().get(1));
        String runeid = rune().getPersistentDataContainer().get(plugin.stMetas.runeid, PersistentDataType.STRING);
        assertArrayEquals(five, new PersistentChestContainer().fromPrimitive(YamlConfiguration.loadConfiguration(backup).getString(runeid), null));

        // Only block (4, 1, 3) counts as protected, so its chest keeps its stack and the player
        // gets the protected-area message.
        guarded = world.getBlockAt(4, 1, 3)::equals;
        Inventory kept = chest(4, stacks(7, 1));
        sneakClick(4);
        assertArrayEquals(stacks(7, 1), Arrays.copyOf(kept.getContents(), 1));
        assertEquals(told(plugin.conf.MSG_ProtectedArea), player.messages.get(player.messages.size() - 1));

        // The rune already holds 5 stacks, so only 22 of the 27 fit. Slots 22 to 26 (amounts 32 to
        // 36) stay in the chest, and the lore reads 27/27.
        Inventory full = chest(5, stacks(10, 27));
        sneakClick(5);
        assertEquals(5, Arrays.stream(full.getContents()).filter(Objects::nonNull).count());
        assertArrayEquals(Arrays.copyOfRange(stacks(10, 27), 22, 27), Arrays.copyOfRange(full.getContents(), 22, 27));
        assertEquals("\u00A7d27/27", rune().getLore().get(1));
    }

    @Test
    void rightClickShowsTheStacksAndClosingKeepsWhatIsLeft() {
        ItemStack[] five = five();
        // A right-click with no block and the rune in hand opens its stored stacks as the top
        // inventory.
        rightClick(null);
        Inventory view = player.getOpenInventory().getTopInventory();
        assertArrayEquals(five, view.getContents());
        view.setItem(0, null);
        view.setItem(3, null);
        player.closeInventory();
        // Mirrors the two emptied slots in the expected array, leaving 3 stacks.
        five[0] = five[3] = null;
        assertArrayEquals(five, stored());
        assertEquals("\u00A7d3/27", rune().getLore().get(1));
    }

    @Test
    void runescleanAndRunescopyNeedAPlayerHoldingARune() {
        // The rune is cloned so that setAmount on the expected value does not change the stack the
        // player holds.
        ItemStack rune = writtenRune(2.5, 2.5).clone(), clean = cleanRune();
        // Without op, runescopy leaves the held rune unchanged. With op it doubles the amount, and
        // runesclean turns both into clean runes with the amount kept.
        server.dispatchCommand(player, "runescopy");
        assertEquals(rune, player.getInventory().getItemInMainHand());
        player.op = true;
        server.dispatchCommand(player, "runescopy");
        rune.setAmount(2);
        assertEquals(rune, player.getInventory().getItemInMainHand());
        server.dispatchCommand(player, "runesclean");
        clean.setAmount(2);
        assertEquals(clean, player.getInventory().getItemInMainHand());

        // For each command the console gets the player-only error. A player holding stone gets the
        // hold-a-rune error, with the hand unchanged and nothing added to slot 1.
        for (String command : new String[] {"runesclean", "runescopy"}) {
            server.dispatchCommand(server.console, command);
            assertEquals("\u00A7c[TeleCraft] only a player can use this command", server.console.messages.get(server.console.messages.size() - 1));
            player.getInventory().setItemInMainHand(new ItemStack(Material.STONE));
            server.dispatchCommand(player, command);
            assertEquals("\u00A7c[TeleCraft] hold a rune in your main hand", player.messages.get(player.messages.size() - 1));
            assertEquals(new ItemStack(Material.STONE), player.getInventory().getItemInMainHand());
            assertEquals(null, player.getInventory().getItem(1));
        }
    }
}
