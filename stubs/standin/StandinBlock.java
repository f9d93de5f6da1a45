// Spigot stand-in (stubs/): a block, its block states (a chest is a Container) and its breaking by a player.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandinBlock extends Metadata implements Block {
    private final StandinWorld world;
    private final int x, y, z;
    private Material type = Material.AIR;
    private Inventories.Inv inventory;

    StandinBlock(StandinWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getZ() { return z; }
    @Override public StandinWorld getWorld() { return world; }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public Material getType() { return type; }
    @Override public boolean isPassable() { return !type.isSolid(); }
    @Override public Block getRelative(BlockFace f) { return world.getBlockAt(x + f.getModX(), y + f.getModY(), z + f.getModZ()); }

    @Override
    public void setType(Material type) {
        this.type = type;
        inventory = type == Material.CHEST ? new Inventories.Inv(27, getLocation()) : null;
    }

    @Override
    public BlockState getState() {
        if (inventory == null) {
            return () -> type;
        }
        return new Container() {
            @Override public Material getType() { return type; }
            @Override public Inventory getInventory() { return inventory; }
        };
    }

    /** A player breaks this block: BlockBreakEvent, then, unless cancelled, air and the drop. */
    public boolean breakBy(Player player) {
        BlockBreakEvent event = new BlockBreakEvent(this, player);
        StandinServer.get().plugins.callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        Material old = type;
        setType(Material.AIR);
        if (event.isDropItems()) {
            // The drop is one item of the old type whatever the tool, and a chest's contents
            // vanish; a server follows the block's loot table and spills a broken chest's items.
            world.dropItem(new Location(world, x + 0.5, y + 0.5, z + 0.5), new ItemStack(old));
        }
        return true;
    }
}
