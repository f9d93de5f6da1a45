// Spigot API stand-in (stubs/): an item's name, lore, flags, enchantments and persistent data.
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataHolder;

public interface ItemMeta extends Cloneable, PersistentDataHolder {
    String getDisplayName();
    void setDisplayName(String name);
    String getLocalizedName();
    void setLocalizedName(String name);
    List<String> getLore();
    void setLore(List<String> lore);
    int getCustomModelData();
    void setCustomModelData(Integer data);
    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);
    void addItemFlags(ItemFlag... itemFlags);
    ItemMeta clone();
}
