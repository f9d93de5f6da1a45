/*
 * Moves a container's stacks into a chest rune and lets the holder view and edit them.
 * storeChestContent empties the block into free rune slots. openChest shows the stored array in a
 * new inventory and records in openViews which runeid each player is viewing. closeChest writes
 * that view back into the rune carrying the same runeid. All three paths end in
 * saveStoredInventory, which rewrites the item meta, the lore count and the backup file.
 */
package main.java.fr.catilinam.Telecraft;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * A chest rune (memory 7) carries a chest's stacks in its stored inventory.
 */
public class ChestRune {

    Telecraft plugin;

    // runeid of the chest rune whose view each player has open
    private final Map<UUID, String> openViews = new HashMap<>();

    public ChestRune(Telecraft instance) {
        plugin = instance;
    }

    public void storeChestContent(Block block, ItemStack rune, Player player) {
        BlockState state = block.getState();
        if (!(state instanceof Container)) {
            return;
        }
        // A block the player may not break keeps its contents and the rune is left unchanged.
        if (!plugin.stU.isBreakable(block, player)) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_ProtectedArea));
            return;
        }
        Inventory chest = ((Container) state).getInventory();
        ItemStack[] stored = rune.getItemMeta().getPersistentDataContainer().get(plugin.stMetas.storedInventory, new PersistentChestContainer());
        int free = 0;
        // free only moves forward over filled rune slots, so each chest stack lands in the next
        // empty rune slot, and once free reaches the end the remaining stacks stay in the chest.
        // Example: stored [A, null, B, null] and a chest holding X in slot 0 and Y in slot 4 give
        // [A, X, B, Y] and an empty chest.
        for (int slot = 0; slot < chest.getSize(); slot++) {
            while (free < stored.length && stored[free] != null) {
                free++;
            }
            if (free < stored.length && chest.getItem(slot) != null) {
                // The clone is taken before the slot is cleared, so the rune holds its own stack.
                stored[free] = chest.getItem(slot).clone();
                chest.setItem(slot, null);
            }
        }
        saveStoredInventory(rune, stored);
    }

    public void openChest(ItemStack rune, Player player) {
        ItemMeta meta = rune.getItemMeta();
        ItemStack[] stored = meta.getPersistentDataContainer().get(plugin.stMetas.storedInventory, new PersistentChestContainer());
        Inventory view = plugin.getServer().createInventory(player, plugin.stU.chestMaxSize(), ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_ChestRune));
        // copyOf pads the stored array with nulls or cuts it to the view's size, so a rune with
        // more slots than chestMaxSize shows only its first ones.
        view.setContents(Arrays.copyOf(stored, view.getSize()));
        // closeChest finds the rune again by this runeid among the player's items.
        openViews.put(player.getUniqueId(), meta.getPersistentDataContainer().get(plugin.stMetas.runeid, PersistentDataType.STRING));
        player.openInventory(view);
    }

    public void closeChest(InventoryCloseEvent e) {
        // remove makes each recorded view handled once. Closing any other inventory finds no entry
        // and does nothing.
        String runeid = openViews.remove(e.getPlayer().getUniqueId());
        if (runeid == null) {
            return;
        }
        for (ItemStack item : e.getPlayer().getInventory().getContents()) {
            // Memory 7 marks a chest rune. The first item with the matching runeid takes the
            // view's contents and the loop stops; if none matches, the view's changes are not
            // written anywhere.
            if (item != null && plugin.stU.RuneHaveMemory(item) == 7 && runeid.equals(item.getItemMeta().getPersistentDataContainer().get(plugin.stMetas.runeid, PersistentDataType.STRING))) {
                int size = item.getItemMeta().getPersistentDataContainer().get(plugin.stMetas.storedInventory, new PersistentChestContainer()).length;
                // copyOf brings the view back to the rune's own stored length; for example, a
                // 27-slot view onto a 9-slot rune keeps slots 0 to 8.
                saveStoredInventory(item, Arrays.copyOf(e.getInventory().getContents(), size));
                return;
            }
        }
    }

    // Writes the stacks into the rune, updates the lore's count line and backs them up.
    private void saveStoredInventory(ItemStack rune, ItemStack[] stored) {
        ItemMeta meta = rune.getItemMeta();
        meta.getPersistentDataContainer().set(plugin.stMetas.storedInventory, new PersistentChestContainer(), stored);
        List<String> lore = meta.getLore();
        lore.set(1, ChatColor.LIGHT_PURPLE + "" + Arrays.stream(stored).filter(item -> item != null).count() + "/" + stored.length);
        meta.setLore(lore);
        rune.setItemMeta(meta);
        // Reading the same key as STRING gives the Base64 text that PersistentChestContainer
        // wrote, and that text goes to backup.yml as is.
        plugin.backupRunes.saveRune(meta.getPersistentDataContainer().get(plugin.stMetas.runeid, PersistentDataType.STRING),
                meta.getPersistentDataContainer().get(plugin.stMetas.storedInventory, PersistentDataType.STRING));
    }
}
