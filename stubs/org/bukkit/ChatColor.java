// Spigot API stand-in (stubs/): chat colours written as '§' codes.
package org.bukkit;

public enum ChatColor {
    /**
     * Only five colours are defined in this stub, whereas Bukkit's ChatColor has all the colours
     * and formatting codes.
     */
    GREEN('a'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), MAGIC('k');

    private final char code;

    ChatColor(char code) { this.code = code; }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] b = textToTranslate.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(b[i + 1]) > -1) {
                b[i] = '\u00A7';
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }

    @Override
    public String toString() { return "\u00A7" + code; }
}
