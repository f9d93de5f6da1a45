// Spigot API stand-in (stubs/): an enchantment, known by its name.
package org.bukkit.enchantments;

public abstract class Enchantment {
    public static final Enchantment DURABILITY = new Enchantment() {
        @Override
        public String getName() { return "DURABILITY"; }
    };

    public abstract String getName();
}
