/*
 * Builds the plugin's crafting recipes from the configured rune material and registers them with
 * the server, each under a lower-case key in the plugin's namespace. The three strange rune
 * results are marked by StrangeRuneSetMeta with their craft name. The other results are plain
 * items given a configured display name. registerRecipes can run again on reload because addRecipe
 * removes each key before adding it back. A false enabled flag leaves that recipe removed.
 */
package main.java.fr.catilinam.Telecraft;

import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Registers the rune recipes. CraftListener checks each craft and writes the real result.
 */
public class CraftRecipes {

    Telecraft plugin;

    public CraftRecipes(Telecraft instance) {
        plugin = instance;
    }

    public void registerRecipes() {
        Material rune = plugin.conf.ATR_RuneMaterial;

        // Four ender pearls surround a rune in a plus shape, and the corners stay empty.
        addRecipe(new ShapedRecipe(key("StrangeRune"), strangeRune("StrangeRune")).shape(" P ", "PRP", " P ").setIngredient('P', Material.ENDER_PEARL).setIngredient('R', rune));
        // Two runes in any slots make this recipe, since shapeless recipes ignore position.
        addRecipe(new ShapelessRecipe(key("CopiedStrangeRune"), strangeRune("CopiedStrangeRune")).addIngredient(rune).addIngredient(rune));
        addRecipe(new ShapelessRecipe(key("WipedStrangeRune"), strangeRune("WipedStrangeRune")).addIngredient(rune).addIngredient(Material.WATER_BUCKET));
        addRecipe(new ShapedRecipe(key("StrangeBloc"), named(Material.OBSIDIAN, plugin.conf.NAME_StrangeBloc, 1)).shape("OOO", "ORO", "OOO").setIngredient('O', Material.OBSIDIAN).setIngredient('R', rune));
        addRecipe(new ShapelessRecipe(key("SpawnRune"), named(rune, plugin.conf.NAME_SpawnRune, 1)).addIngredient(rune).addIngredient(Material.COMPASS));
        addRecipe(new ShapelessRecipe(key("BedRune"), named(rune, plugin.conf.NAME_BedRune, 1)).addIngredient(rune).addIngredient(Material.WHITE_BED));
        addRecipe(new ShapelessRecipe(key("DeathRune"), named(rune, plugin.conf.NAME_DeathRune, 1)).addIngredient(rune).addIngredient(Material.BONE));
        addRecipe(new ShapelessRecipe(key("ChestRune"), named(rune, plugin.conf.NAME_ChestRune, 1)).addIngredient(rune).addIngredient(Material.CHEST));
        addRecipe(new ShapelessRecipe(key("VoodooRune"), named(rune, plugin.conf.NAME_VoodooRune, 1)).addIngredient(rune).addIngredient(Material.STRING));
        // PieceOfRune and StrangeArrow exist only while ATR_EnablePotions is on; turning it off
        // and reloading removes them.
        addRecipe(new ShapelessRecipe(key("PieceOfRune"), named(Material.GHAST_TEAR, plugin.conf.NAME_PieceOfRune, 1)).addIngredient(rune), plugin.conf.ATR_EnablePotions);
        // One craft yields eight tipped arrows, the amount passed to named.
        addRecipe(new ShapedRecipe(key("StrangeArrow"), named(Material.TIPPED_ARROW, plugin.conf.NAME_StrangeArrow, 8)).shape("AAA", "APA", "AAA").setIngredient('A', Material.ARROW).setIngredient('P', Material.POTION), plugin.conf.ATR_EnablePotions);
    }

    private void addRecipe(Recipe recipe) {
        addRecipe(recipe, true);
    }

    // The recipe registered before under the same key goes first, so runesreload brings in the new config.
    private void addRecipe(Recipe recipe, boolean enabled) {
        // removeRecipe only returns false for a key that is not registered, so the first run works
        // the same way.
        plugin.getServer().removeRecipe(((Keyed) recipe).getKey());
        if (enabled) {
            plugin.getServer().addRecipe(recipe);
        }
    }

    // NamespacedKey takes lower-case names only.
    private NamespacedKey key(String name) {
        return new NamespacedKey(plugin, name.toLowerCase(Locale.ROOT));
    }

    private ItemStack strangeRune(String runeCraft) {
        ItemStack rune = new ItemStack(plugin.conf.ATR_RuneMaterial);
        plugin.stRune.StrangeRuneSetMeta(rune, runeCraft);
        return rune;
    }

    private ItemStack named(Material material, String name, int amount) {
        ItemStack item = new ItemStack(material, amount);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        item.setItemMeta(meta);
        return item;
    }
}
