// Spigot API stand-in (stubs/): kinds of potion effect, named as their constants.
package org.bukkit.potion;

public abstract class PotionEffectType {
    public static final PotionEffectType CONFUSION = new PotionEffectType("CONFUSION") {};
    public static final PotionEffectType SPEED = new PotionEffectType("SPEED") {};

    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    public String getName() { return name; }
}
