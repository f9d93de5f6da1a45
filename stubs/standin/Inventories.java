// Spigot stand-in (stubs/): inventories (chest, player, crafting grid, brewing stand) and the view a player has open.
package standin;

import java.util.HashMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class Inventories {
    private Inventories() {}

    public static class Inv implements Inventory {
        private final ItemStack[] slots;
        private final int storage;
        private final Location location;

        Inv(int size, Location location) { this(size, size, location); }

        Inv(int size, int storage, Location location) {
            this.slots = new ItemStack[size];
            this.storage = storage;
            this.location = location;
        }

        @Override public int getSize() { return slots.length; }
        @Override public Location getLocation() { return location == null ? null : location.clone(); }
        /**
         * For the player inventory this returns all 41 slots, armour and off hand included; Bukkit
         * returns only the 36 storage slots.
         */
        @Override public ItemStack[] getStorageContents() { return getContents(); }

        /** The stack in the slot itself (changes to it change the slot), or null for an empty slot. */
        @Override
        public ItemStack getItem(int index) {
            ItemStack item = slots[index];
            return item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item;
        }

        @Override
        public void setItem(int index, ItemStack item) {
            slots[index] = item == null || item.getType().isAir() ? null : item.clone();
        }

        @Override
        public ItemStack[] getContents() {
            ItemStack[] contents = new ItemStack[slots.length];
            for (int i = 0; i < slots.length; i++) {
                contents[i] = getItem(i);
            }
            return contents;
        }

        @Override
        public void setContents(ItemStack[] items) {
            for (int i = 0; i < slots.length; i++) {
                setItem(i, i < items.length ? items[i] : null);
            }
        }

        @Override
        public int firstEmpty() {
            for (int i = 0; i < storage; i++) {
                if (getItem(i) == null) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            HashMap<Integer, ItemStack> left = new HashMap<>();
            for (int n = 0; n < items.length; n++) {
                int slot = firstEmpty();
                for (int i = storage - 1; i >= 0; i--) {
                    // Stacks cap at 64 for every material, and an item goes whole into one slot or
                    // stays left over; Bukkit uses each material's stack size and splits a stack
                    // over partly filled slots.
                    if (items[n].isSimilar(getItem(i)) && getItem(i).getAmount() + items[n].getAmount() <= 64) {
                        slot = i;
                    }
                }
                if (slot < 0) {
                    left.put(n, items[n]);
                } else if (getItem(slot) == null) {
                    setItem(slot, items[n]);
                } else {
                    getItem(slot).setAmount(getItem(slot).getAmount() + items[n].getAmount());
                }
            }
            return left;
        }
    }

    public static class PlayerInv extends Inv implements PlayerInventory {
        private int held;

        PlayerInv() {
            super(41, 36, null);
        }

        @Override public int getHeldItemSlot() { return held; }
        @Override public void setHeldItemSlot(int slot) { held = slot; }
        @Override public void setItemInMainHand(ItemStack item) { setItem(held, item); }
        /**
         * Every slot but HAND lands in slot 40, the off hand; Bukkit puts HEAD, CHEST, LEGS and
         * FEET into their armour slots.
         */
        @Override public void setItem(EquipmentSlot slot, ItemStack item) { setItem(slot == EquipmentSlot.HAND ? held : 40, item); }

        @Override
        public ItemStack getItemInMainHand() {
            return getItem(held) == null ? new ItemStack(Material.AIR) : getItem(held);
        }
    }

    public static class Crafting extends Inv implements CraftingInventory {
        Crafting(Location table) { super(10, table); }

        @Override public ItemStack getResult() { return getItem(0); }
        @Override public void setResult(ItemStack newResult) { setItem(0, newResult); }
    }

    public static class Brewer extends Inv implements BrewerInventory {
        public Brewer(Location stand) { super(5, stand); }

        @Override public ItemStack getIngredient() { return getItem(3); }
    }

    public static class View extends InventoryView {
        private final HumanEntity player;
        private final Inventory top;

        View(HumanEntity player, Inventory top) {
            this.player = player;
            this.top = top;
        }

        @Override public Inventory getTopInventory() { return top; }
        @Override public HumanEntity getPlayer() { return player; }
    }
}
