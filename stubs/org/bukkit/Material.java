// Spigot API stand-in (stubs/): the materials the plug-in and its tests use.
package org.bukkit;

public enum Material {
    AIR(false), CAVE_AIR(false), STONE(true), OBSIDIAN(true), CHEST(true), SOUL_SAND(true), LAVA(false), LEVER(false),
    EMERALD(false), ENDER_PEARL(false), WATER_BUCKET(false), COMPASS(false), WHITE_BED(false), BONE(false),
    STRING(false), GHAST_TEAR(false), ARROW(false), TIPPED_ARROW(false), POTION(false), SPLASH_POTION(false),
    LINGERING_POTION(false), GUNPOWDER(false), DRAGON_BREATH(false), GLASS_BOTTLE(false), SUGAR(false), STICK(false);

    private final boolean solid;

    Material(boolean solid) { this.solid = solid; }

    /**
     * Only AIR and CAVE_AIR count; Spigot's isAir also counts VOID_AIR, absent here.
     */
    public boolean isAir() { return this == AIR || this == CAVE_AIR; }

    public boolean isSolid() { return solid; }
}
