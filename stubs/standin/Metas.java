// Spigot stand-in (stubs/): item metas (potions and tipped arrows have a PotionMeta), copied deep, and their stored form.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public final class Metas {
    private Metas() {}

    public static ItemMeta forType(Material type) {
        if (type.isAir()) {
            return null;
        }
        boolean potion = type == Material.POTION || type == Material.SPLASH_POTION || type == Material.LINGERING_POTION || type == Material.TIPPED_ARROW;
        return potion ? new Potion() : new Meta();
    }

    public static Stored store(ItemStack stack) {
        return new Stored(stack.getType(), stack.getAmount(), (Meta) stack.getItemMeta());
    }

    public record Stored(Material type, int amount, Meta meta) implements Serializable {
        public ItemStack toItemStack() {
            ItemStack stack = new ItemStack(type, amount);
            stack.setItemMeta(meta);
            return stack;
        }
    }

    static byte[] bytes(Object o) {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream(); ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(o);
            oos.flush();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Meta implements ItemMeta, Serializable {
        private String displayName, localizedName;
        private List<String> lore;
        private Integer customModelData;
        private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
        private final TreeMap<String, Integer> enchants = new TreeMap<>();
        private final DataContainer data = new DataContainer();

        @Override public String getDisplayName() { return displayName == null ? "" : displayName; }
        @Override public void setDisplayName(String name) { displayName = name; }
        @Override public String getLocalizedName() { return localizedName == null ? "" : localizedName; }
        @Override public void setLocalizedName(String name) { localizedName = name; }
        @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
        @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
        /**
         * Without custom model data this throws a NullPointerException on unboxing; Bukkit throws
         * an IllegalStateException.
         */
        @Override public int getCustomModelData() { return customModelData; }
        @Override public void setCustomModelData(Integer data) { customModelData = data; }
        @Override public DataContainer getPersistentDataContainer() { return data; }
        @Override public void addItemFlags(ItemFlag... itemFlags) { Collections.addAll(flags, itemFlags); }

        @Override
        public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
            // ignoreLevelRestriction is ignored, so any level is stored; Bukkit returns false for
            // a level outside the enchantment's range unless it is true.
            return !Integer.valueOf(level).equals(enchants.put(ench.getName(), level));
        }

        @Override
        public Meta clone() {
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes(this)))) {
                return (Meta) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean equals(Object o) { return o instanceof Meta && Arrays.equals(bytes(this), bytes(o)); }

        @Override
        public int hashCode() { return Arrays.hashCode(bytes(this)); }
    }

    public static class Potion extends Meta implements PotionMeta {
        private PotionType base = PotionType.UNCRAFTABLE;
        private Integer color;

        @Override public PotionData getBasePotionData() { return new PotionData(base); }
        /**
         * Only the type is kept, so extended and upgraded are lost; Bukkit keeps both flags.
         */
        @Override public void setBasePotionData(PotionData data) { base = data.getType(); }
        @Override public void setColor(Color color) { this.color = color == null ? null : color.asRGB(); }
        @Override public Potion clone() { return (Potion) super.clone(); }
    }
}
