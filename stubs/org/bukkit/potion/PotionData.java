// Spigot API stand-in (stubs/): a potion's base type.
package org.bukkit.potion;

public final class PotionData {
    private final PotionType type;

    public PotionData(PotionType type) { this.type = type; }

    public PotionType getType() { return type; }
}
