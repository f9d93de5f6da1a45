/*
 * Tests a rune held in the hand. A sneaking right-click writes the player's spot into one rune
 * from a stack. A right-click then teleports the player and nearby mobs, giving confusion and
 * costing food, with a wait between uses. Forbidden worlds, safe landing and the death, bed and
 * voodoo runes are also covered. Use() holds a rune, clicks and then advances 60 ticks, which the
 * second test shows is long enough for the next use.
 */
package main.java.fr.catilinam.Telecraft;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.Entities;

class RuneTest extends ServerTest {

    @Test
    void sneakClickWritesThePlayersSpotOnce() {
        // Of three clean runes, one is written: slot 0 drops to 2 and the written rune lands in
        // slot 1. The lore rounds the spot, so 3.6 shows as 4 and -2.4 as -2.
        ItemStack runes = cleanRune();
        runes.setAmount(3);
        player.teleport(new Location(world, 3.6, 1, -2.4), null);
        player.getInventory().setItemInMainHand(runes);
        player.setSneaking(true);
        rightClick(world.getBlockAt(3, 0, -3));
        assertEquals(2, player.getInventory().getItem(0).getAmount());
        ItemStack rune = player.getInventory().getItem(1);
        assertEquals(2, plugin.stU.RuneHaveMemory(rune));
        assertEquals(List.of(told(plugin.conf.NAME_Runememorylord), "world", "X: 4 Y: 1 Z: -2"), rune.getItemMeta().getLore());
        assertEquals(told(plugin.conf.MSG_RuneSetMemory), last());

        player.getInventory().setItemInMainHand(rune);
        // A written rune refuses a new spot unless ATR_AllowRuneCoordChange is on and the
        // permission is not denied. The rewrite then shows -7.5 as -7 and 8.5 as 9.
        player.teleport(new Location(world, -7.5, 1, 8.5), null);
        rightClick(world.getBlockAt(-8, 0, 8));
        assertEquals(told(plugin.conf.MSG_RunehasMemory), last());
        plugin.conf.ATR_AllowRuneCoordChange = true;
        player.permissions.put("telecraft.player.rune.changecoord", false);
        rightClick(world.getBlockAt(-8, 0, 8));
        assertEquals(told(plugin.conf.MSG_RunehasMemory), last());
        player.permissions.remove("telecraft.player.rune.changecoord");
        rightClick(world.getBlockAt(-8, 0, 8));
        assertEquals("X: -7 Y: 1 Z: 9", player.getInventory().getItem(0).getItemMeta().getLore().get(2));

        // A clean rune in a forbidden world, or on a protected block, sends the matching message
        // and keeps memory 0.
        player.getInventory().setItemInMainHand(cleanRune());
        plugin.conf.ATR_forbiddenWorld = List.of("world");
        rightClick(world.getBlockAt(-8, 0, 8));
        assertEquals(told(plugin.conf.MSG_ForbiddenWorld_use), last());
        plugin.conf.ATR_forbiddenWorld = List.of();
        guarded = block -> true;
        rightClick(world.getBlockAt(-8, 0, 8));
        assertEquals(told(plugin.conf.MSG_ProtectedArea), last());
        assertEquals(0, plugin.stU.RuneHaveMemory(player.getInventory().getItem(0)));
    }

    @Test
    void rightClickTeleportsPlayerAndMobAndCharges() {
        writtenRune(10.5, -4.5);
        player.teleport(new Location(world, 0.5, 1, 0.5), null);
        Entity mob = world.spawnEntity(new Location(world, 1.5, 1, 0.5), EntityType.ZOMBIE);
        // The mob 1 block away moves along with the player, both get confusion, and food falls
        // from 20 to 18.
        rightClick(null);
        for (Entity e : List.of(player, mob)) {
            assertEquals(List.of(10.5, 1.0, -4.5), xyz(e));
            assertEquals("CONFUSION", ((LivingEntity) e).getActivePotionEffects().iterator().next().getType().getName());
        }
        assertEquals(18, player.getFoodLevel());

        // A click right after a teleport sends no message at all. After 10 ticks it sends the
        // cannot-teleport message.
        player.teleport(new Location(world, 0.5, 1, 0.5), null);
        int told = player.messages.size();
        rightClick(null);
        assertEquals(told, player.messages.size());
        server.tick(10);
        rightClick(null);
        assertEquals(told(plugin.conf.MSG_CannotTeleport), last());
        server.tick(60);
        player.permissions.put("telecraft.player.rune.teleport", false);
        rightClick(null);
        assertEquals(told(plugin.conf.MSG_NoPermsTPRune), last());
        player.permissions.clear();
        // At food level 1 the cost cannot be paid: the cost message is sent, the player stays and
        // the food is unchanged.
        player.setFoodLevel(1);
        rightClick(null);
        assertEquals(told(plugin.conf.MSG_CostToUse), last());
        assertEquals(List.of(0.5, 1.0, 0.5), xyz(player));
        assertEquals(1, player.getFoodLevel());
        use(cleanRune());
        assertEquals(told(plugin.conf.MSG_EmptyRune), last());
    }

    @Test
    void aRuneIntoAForbiddenWorldNeitherMovesNorCharges() {
        writtenRune(10.5, -4.5);
        // The target world "world" is forbidden. The player stays in "far" and the food stays at
        // 20.
        player.teleport(new Location(server.createWorld("far", World.Environment.NORMAL), 0.5, 1, 0.5), null);
        plugin.conf.ATR_forbiddenWorld = List.of("world");
        rightClick(null);
        assertEquals("far", player.getWorld().getName());
        assertEquals(told(plugin.conf.MSG_ForbiddenWorld_tp), last());
        assertEquals(20, player.getFoodLevel());
    }

    @Test
    void spotInAWallLandsOnTheNearestSafeSpot() {
        // The target (5, 5) and the cells at (6, 5) and (5, 6) are stone at y 1 and 2 with lava at
        // y 3. Safe teleport lands at (4.5, 1, 5.5) instead; with it off, the player lands inside
        // the stone.
        ItemStack rune = writtenRune(5.5, 5.5);
        for (int[] c : new int[][] {{5, 5}, {6, 5}, {5, 6}}) {
            world.getBlockAt(c[0], 1, c[1]).setType(Material.STONE);
            world.getBlockAt(c[0], 2, c[1]).setType(Material.STONE);
            world.getBlockAt(c[0], 3, c[1]).setType(Material.LAVA);
        }
        player.teleport(new Location(world, 0.5, 1, 0.5), null);
        use(rune);
        assertEquals(List.of(4.5, 1.0, 5.5), xyz(player));
        plugin.conf.ATR_SafeTeleport = false;
        use(rune);
        assertEquals(List.of(5.5, 1.0, 5.5), xyz(player));
    }

    @Test
    void deathBedAndVoodooRunesFindTheirTarget() {
        // Before any death the death rune reports not found. The death event at (7.5, 1, -3.5)
        // gives it a target.
        ItemStack death = craft(player, Material.BONE);
        use(death);
        assertEquals(told(plugin.conf.MSG_DeathLocationNotFound), last());
        player.teleport(new Location(world, 7.5, 1, -3.5), null);
        server.getPluginManager().callEvent(new PlayerDeathEvent(player, new ArrayList<>(), 0, ""));
        player.teleport(new Location(world, 0.5, 1, 0.5), null);
        use(death);
        assertEquals(List.of(7.5, 1.0, -3.5), xyz(player));

        // The bed rune follows the world spawn until a bed spawn is set, then goes there.
        ItemStack bed = craft(player, Material.WHITE_BED);
        world.spawn = new Location(world, -6.5, 1, 2.5);
        use(bed);
        assertEquals(List.of(-6.5, 1.0, 2.5), xyz(player));
        player.setBedSpawnLocation(new Location(world, 12.5, 1, 9.5));
        use(bed);
        assertEquals(List.of(12.5, 1.0, 9.5), xyz(player));

        // The voodoo rune crafted by Alex leads to Alex. Once Alex has quit, it reports the entity
        // not found.
        Entities.PlayerImpl alex = server.addPlayer("Alex", new Location(world, -10.5, 1, -12.5));
        ItemStack voodoo = craft(alex, Material.STRING);
        use(voodoo);
        assertEquals(List.of(-10.5, 1.0, -12.5), xyz(player));
        alex.quit();
        use(voodoo);
        assertEquals(told(plugin.conf.MSG_EntityNotFound), last());
    }

    /**
     * The crafter decides which player a voodoo rune is linked to.
     */
    private ItemStack craft(Entities.PlayerImpl crafter, Material with) {
        return server.craft(crafter, new Location(world, 5, 1, 5), cleanRune(), new ItemStack(with)).getResult();
    }

    private void use(ItemStack rune) {
        player.getInventory().setItemInMainHand(rune);
        rightClick(null);
        server.tick(60);
    }

    private List<Double> xyz(Entity e) {
        Location l = e.getLocation();
        return List.of(l.getX(), l.getY(), l.getZ());
    }

    private String last() {
        return player.messages.get(player.messages.size() - 1);
    }
}
