// Spigot API stand-in (stubs/): the meta of a potion or a tipped arrow.
package org.bukkit.inventory.meta;

import org.bukkit.Color;
import org.bukkit.potion.PotionData;

public interface PotionMeta extends ItemMeta {
    PotionData getBasePotionData();
    void setBasePotionData(PotionData data);
    void setColor(Color color);
    PotionMeta clone();
}
