// Spigot API stand-in (stubs/): an RGB colour.
package org.bukkit;

public final class Color {
    public static final Color AQUA = new Color(0x00FFFF);
    public static final Color PURPLE = new Color(0x800080);

    private final int rgb;

    private Color(int rgb) { this.rgb = rgb; }

    public int asRGB() { return rgb; }
}
