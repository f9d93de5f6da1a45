// Spigot stand-in (stubs/): the server, with its worlds, players, recipes and commands; tests and the host tick it.
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

public class StandinServer implements Server {
    public final File folder;
    public final Console console = new Console();
    public final Plugins plugins = new Plugins(this);
    public final Scheduler scheduler = new Scheduler();
    final Map<String, StandinWorld> worlds = new LinkedHashMap<>();
    final List<Entities.PlayerImpl> players = new ArrayList<>();
    final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();

    public StandinServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public static StandinServer get() { return (StandinServer) Bukkit.getServer(); }

    @Override public String getName() { return "Standin"; }
    @Override public String getVersion() { return "standin (MC: 1.20.4)"; }
    /**
     * Fixed at offline mode; a server reports its online-mode property, true by default.
     */
    @Override public boolean getOnlineMode() { return false; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players); }
    @Override public Console getConsoleSender() { return console; }
    @Override public Plugins getPluginManager() { return plugins; }
    @Override public Scheduler getScheduler() { return scheduler; }
    @Override public StandinWorld getWorld(String name) { return worlds.get(name); }
    /** As on a server, a second recipe under a key already taken is not added. */
    @Override public boolean addRecipe(Recipe recipe) { return recipes.putIfAbsent(((Keyed) recipe).getKey(), recipe) == null; }
    @Override public boolean removeRecipe(NamespacedKey key) { return recipes.remove(key) != null; }
    @Override public PluginCommand getPluginCommand(String name) { return plugins.commands.get(name); }
    /**
     * Any size is accepted; Bukkit rejects a size that is not a multiple of 9.
     */
    @Override public Inventory createInventory(InventoryHolder owner, int size, String title) { return new Inventories.Inv(size, null); }

    @Override
    public Entity getEntity(UUID uuid) {
        for (StandinWorld world : worlds.values()) {
            for (Entity entity : world.entities) {
                if (entity.getUniqueId().equals(uuid)) {
                    return entity;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        // The label must match exactly; a server's command map lower-cases it and also accepts
        // aliases.
        PluginCommand command = plugins.commands.get(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public StandinWorld createWorld(String name, World.Environment environment) {
        StandinWorld world = new StandinWorld(name, environment);
        worlds.put(name, world);
        return world;
    }

    public Entities.PlayerImpl addPlayer(String name, Location at) {
        Entities.PlayerImpl player = new Entities.PlayerImpl(name, at);
        players.add(player);
        return player;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /** Fills a crafting table's grid (up to 9 stacks, row by row), shows the matching recipe's result, then fires PrepareItemCraftEvent. */
    public CraftingInventory craft(Player player, Location table, ItemStack... grid) {
        Inventories.Crafting inventory = new Inventories.Crafting(table);
        for (int i = 0; i < grid.length; i++) {
            inventory.setItem(i + 1, grid[i]);
        }
        for (Recipe recipe : recipes.values()) {
            if (matches(recipe, inventory)) {
                inventory.setResult(recipe.getResult());
                break;
            }
        }
        plugins.callEvent(new PrepareItemCraftEvent(inventory, new Inventories.View(player, inventory), false));
        return inventory;
    }

    private static boolean matches(Recipe recipe, Inventories.Crafting grid) {
        Material[] cells = new Material[9];
        for (int i = 0; i < 9; i++) {
            cells[i] = grid.getItem(i + 1) == null ? null : grid.getItem(i + 1).getType();
        }
        if (recipe instanceof ShapelessRecipe) {
            List<Material> left = new ArrayList<>(Arrays.asList(cells));
            left.removeIf(m -> m == null);
            for (ItemStack ingredient : ((ShapelessRecipe) recipe).getIngredientList()) {
                // Ingredients match on material only; Bukkit's recipe choices can also demand
                // exact items.
                if (!left.remove(ingredient.getType())) {
                    return false;
                }
            }
            return left.isEmpty();
        }
        String[] shape = ((ShapedRecipe) recipe).getShape();
        Map<Character, ItemStack> ingredients = ((ShapedRecipe) recipe).getIngredientMap();
        // Only unmirrored placements are tried; Minecraft also accepts a shaped recipe flipped
        // left to right.
        for (int dy = 0; dy + shape.length <= 3; dy++) {
            for (int dx = 0; dx + shape[0].length() <= 3; dx++) {
                boolean ok = true;
                for (int i = 0; i < 9 && ok; i++) {
                    int row = i / 3 - dy, col = i % 3 - dx;
                    boolean inShape = row >= 0 && row < shape.length && col >= 0 && col < shape[0].length();
                    ItemStack want = inShape ? ingredients.get(shape[row].charAt(col)) : null;
                    ok = want == null ? cells[i] == null : want.getType() == cells[i];
                }
                if (ok) {
                    return true;
                }
            }
        }
        return false;
    }
}
