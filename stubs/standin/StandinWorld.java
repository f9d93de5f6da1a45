// Spigot stand-in (stubs/): a world holding its blocks (AIR unless set), its entities and a spawn.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandinWorld implements World {
    private final String name;
    private final Environment environment;
    public Location spawn = new Location(this, 0.5, 1, 0.5);
    private final Map<String, StandinBlock> blocks = new HashMap<>();
    final List<Entity> entities = new ArrayList<>();

    StandinWorld(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    @Override public String getName() { return name; }
    @Override public Environment getEnvironment() { return environment; }
    @Override public Location getSpawnLocation() { return spawn.clone(); }
    @Override public List<Entity> getEntities() { return new ArrayList<>(entities); }
    @Override public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    @Override
    public StandinBlock getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new StandinBlock(this, x, y, z));
    }

    @Override
    public Block getHighestBlockAt(int x, int z) {
        int top = -64;
        for (StandinBlock block : blocks.values()) {
            if (block.getX() == x && block.getZ() == z && !block.getType().isAir() && block.getY() > top) {
                top = block.getY();
            }
        }
        return getBlockAt(x, top, z);
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity entity : entities) {
            Location e = entity.getLocation();
            // Only an entity's location point is tested against the box; a server tests each
            // entity's bounding box, so large entities at the edge are found there.
            if (Math.abs(e.getX() - l.getX()) <= x && Math.abs(e.getY() - l.getY()) <= y && Math.abs(e.getZ() - l.getZ()) <= z) {
                near.add(entity);
            }
        }
        return near;
    }

    @Override public Entity spawnEntity(Location location, EntityType type) { return Entities.spawn(location, type); }
    @Override public Item dropItem(Location location, ItemStack item) { return new Entities.ItemEntity(location, item); }
    /**
     * Sound, like particles and the lightning effect below, does nothing here; a server sends them
     * to nearby players.
     */
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) {}
    @Override public void spawnParticle(Particle particle, Location location, int count) {}

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void strikeLightningEffect(Location loc, boolean isSilent) {}
        };
    }
}
