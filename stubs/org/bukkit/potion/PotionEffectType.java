// Spigot API stand-in (stubs/): kinds of potion effect, named as their constants.
package org.bukkit.potion;

public abstract class PotionEffectType {
    public static final PotionEffectType CONFUSION = new PotionEffectType("CONFUSION") {};

    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    public String getName() { return name; }
}
