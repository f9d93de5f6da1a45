// Spigot API stand-in (stubs/): a recipe whose ingredients have places in the grid.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe, Keyed {
    private final NamespacedKey key;
    private final ItemStack output;
    private String[] rows;
    private final Map<Character, ItemStack> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.output = new ItemStack(result);
    }

    /**
     * Neither the shape nor later keys are checked, unlike Spigot, which throws unless there are
     * one to three equal rows of one to three characters.
     */
    public ShapedRecipe shape(String... shape) {
        this.rows = shape.clone();
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, new ItemStack(ingredient));
        return this;
    }

    public String[] getShape() { return rows.clone(); }

    public Map<Character, ItemStack> getIngredientMap() {
        Map<Character, ItemStack> result = new HashMap<>();
        for (String row : rows) {
            for (char c : row.toCharArray()) {
                result.put(c, ingredients.get(c) == null ? null : ingredients.get(c).clone());
            }
        }
        return result;
    }

    @Override
    public NamespacedKey getKey() { return key; }

    @Override
    public ItemStack getResult() { return output.clone(); }
}
