/*
 * Tests rune potions. A piece of rune brewed into an awkward potion gives a rune potion; gunpowder
 * then makes it a splash potion and dragon breath a lingering one. Splash potions move the thrower
 * and nearby mobs, lingering clouds move whoever enters them unless confused, drinking moves the
 * drinker, and strange arrows move the mob hit and its neighbours. Events go through fire(), and
 * most tests target (10.5, 1, 10.5), which there() checks for.
 */
package main.java.fr.catilinam.Telecraft;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.*;
import org.junit.jupiter.api.Test;

import standin.Inventories;

class PotionTest extends ServerTest {

    ItemStack item(Material m) { return new ItemStack(m); }

    int mem(ItemStack i) { return plugin.stU.RuneHaveMemory(i); }

    /**
     * There() is true only within 1e-9 of the target, so it is effectively exact.
     */
    boolean there(Entity e) { return e.getLocation().distance(new Location(world, 10.5, 1, 10.5)) < 1e-9; }

    PotionEffect confusion = new PotionEffect(PotionEffectType.CONFUSION, 100, 1);

    LivingEntity mob(double x, double z) { return (LivingEntity) world.spawnEntity(new Location(world, x, 1, z), EntityType.ZOMBIE); }

    <T extends Event> T fire(T e) {
        server.getPluginManager().callEvent(e);
        server.tick(1);
        return e;
    }

    String last() { return player.messages.get(player.messages.size() - 1); }

    ItemStack craft(ItemStack... grid) { return server.craft(player, new Location(world, 0, 1, 0), grid).getResult(); }

    ItemStack awkward() {
        ItemStack p = item(Material.POTION);
        PotionMeta m = (PotionMeta) p.getItemMeta();
        m.setBasePotionData(new PotionData(PotionType.AWKWARD));
        p.setItemMeta(m);
        return p;
    }

    /**
     * Bottles go in slots 0 to 2 and the ingredient in slot 3. The results list starts as clones
     * of the bottles, the listener may replace entries, and the list is returned.
     */
    List<ItemStack> brew(ItemStack ingredient, ItemStack... bottles) {
        Inventories.Brewer b = new Inventories.Brewer(new Location(world, 0, 1, 0));
        List<ItemStack> results = new ArrayList<>();
        for (int i = 0; i < bottles.length; i++) {
            b.setItem(i, bottles[i]);
            results.add(bottles[i].clone());
        }
        b.setItem(3, ingredient);
        fire(new BrewEvent(world.getBlockAt(0, 1, 0), b, results, 20));
        return results;
    }

    /** A rune potion to (10.5, 1, 10.5); Steve back at 0, 0 with a stick in hand. */
    ItemStack potion(Material type) {
        // A piece of a written rune brewed into an awkward potion gives the drinkable rune potion.
        // Gunpowder turns it into a splash potion, and dragon breath on the splash potion gives a
        // lingering one.
        ItemStack p = brew(craft(writtenRune(10.5, 10.5)), awkward()).get(0);
        if (type != Material.POTION) p = brew(item(Material.GUNPOWDER), p).get(0);
        if (type == Material.LINGERING_POTION) p = brew(item(Material.DRAGON_BREATH), p).get(0);
        player.getInventory().setItemInMainHand(item(Material.STICK));
        player.teleport(new Location(world, 0.5, 1, 0.5), null);
        return p;
    }

    boolean splash(ItemStack item) { return fire(new PotionSplashEvent(thrown(item), new HashMap<>())).isCancelled(); }

    ThrownPotion thrown(ItemStack item) {
        ThrownPotion t = (ThrownPotion) world.spawnEntity(new Location(world, 1, 1, 0.5), EntityType.SPLASH_POTION);
        t.setItem(item);
        t.setShooter(player);
        return t;
    }

    @Test
    void piecesOfRuneBrewRunePotionsGunpowderSplashAndDragonBreathLingering() {
        ItemStack water = item(Material.POTION);
        ItemStack[] pieces = {craft(writtenRune(10.5, 10.5)), craft(craft(cleanRune(), item(Material.WHITE_BED))), craft(craft(cleanRune(), item(Material.BONE)))};
        // Brewing maps piece memories 4, 10 and 11 to 5, 12 and 13. The water bottle in the middle
        // slot is unchanged, and mem returns -1 for it.
        int[] memories = {5, 12, 13};
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 0 ? 4 : 9 + i, mem(pieces[i]));
            List<ItemStack> out = brew(pieces[i], awkward(), water, awkward());
            assertEquals(List.of(memories[i], -1, memories[i]), out.stream().map(this::mem).toList());
            assertEquals(water, out.get(1));
        }
        ItemStack rune = brew(pieces[0], awkward()).get(0);
        ItemStack splash = brew(item(Material.GUNPOWDER), rune).get(0);
        ItemStack lingering = brew(item(Material.DRAGON_BREATH), splash).get(0);
        assertEquals(List.of(Material.SPLASH_POTION, Material.LINGERING_POTION), List.of(splash.getType(), lingering.getType()));
        assertEquals(List.of(5, 5), List.of(mem(splash), mem(lingering)));
        // Sugar is not a rune ingredient, so both bottles come back unchanged.
        assertEquals(List.of(rune, splash), brew(item(Material.SUGAR), rune, splash));
    }

    @Test
    void aRuneSplashPotionTeleportsItsThrowerAndThoseNearTheImpact() {
        ItemStack item = potion(Material.SPLASH_POTION);
        LivingEntity near = mob(3, 0.5), far = mob(6, 0.5);
        // With the permission off, and then with every block protected, the splash is not
        // cancelled, the matching message is sent and nobody moves.
        player.permissions.put("telecraft.player.splashpotion.use", false);
        assertFalse(splash(item));
        assertEquals(told(plugin.conf.MSG_NoPerms), last());
        player.permissions.clear();
        guarded = block -> true;
        assertFalse(splash(item));
        assertEquals(told(plugin.conf.MSG_ProtectedArea), last());
        assertFalse(there(player) || there(near));

        // With the return cloud on, the splash is cancelled. The player and the mob at x = 3 move,
        // but the mob at x = 6 does not.
        guarded = block -> false;
        plugin.conf.ATR_EnablePotionReturnCloud_SPLASH = true;
        assertTrue(splash(item));
        assertTrue(there(player) && there(near));
        assertFalse(there(far));
        // A thrown potion named TEMP_LINGERING_POTION is left at the target with memory 5. It
        // points back to (1, 1, 0.5), where the thrown potion spawned.
        ItemStack back = world.getEntities().stream().filter(e -> e instanceof ThrownPotion && there(e)).map(e -> ((ThrownPotion) e).getItem()).findFirst().get();
        assertEquals("TEMP_LINGERING_POTION", back.getItemMeta().getDisplayName());
        assertEquals(5, mem(back));
        assertEquals(0, plugin.stU.TeleportLoc(back.getItemMeta()).distance(new Location(world, 1, 1, 0.5)));
    }

    @Test
    void aBedRuneSplashPotionWithoutABedReturnsFromTheWorldSpawn() {
        // No bed is set, so the bed potion uses the world spawn, moved to the target spot.
        world.spawn = new Location(world, 10.5, 1, 10.5);
        ItemStack bed = brew(item(Material.GUNPOWDER), brew(craft(craft(cleanRune(), item(Material.WHITE_BED))), awkward()).get(0)).get(0);
        plugin.conf.ATR_EnablePotionReturnCloud_SPLASH = true;
        assertTrue(splash(bed));
        assertTrue(there(player));
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof ThrownPotion && there(e)));
    }

    @Test
    void aRuneLingeringCloudTeleportsWhoEntersItUnlessConfused() {
        ItemStack item = potion(Material.LINGERING_POTION);
        // For durations 100 and 400 the cloud lasts max(200, duration) ticks and gets radius 2.
        // Its custom effects are removed and it is tagged StrangeItem.
        for (int duration : new int[] {100, 400}) {
            plugin.conf.ATR_PotionCloud_DURATION = duration;
            AreaEffectCloud cloud = (AreaEffectCloud) world.spawnEntity(new Location(world, 1, 1, 0.5), EntityType.AREA_EFFECT_CLOUD);
            cloud.addCustomEffect(confusion, true);
            fire(new LingeringPotionSplashEvent(thrown(item), cloud));
            assertEquals(Math.max(200, duration), cloud.getDuration());
            assertEquals(2f, cloud.getRadius());
            assertFalse(cloud.hasCustomEffects());
            assertTrue(cloud.hasMetadata("StrangeItem"));
            LivingEntity mob = mob(1.5, 0.5), dizzy = mob(1, 1);
            dizzy.addPotionEffect(confusion);
            // The apply event is cancelled. The unconfused mob is moved and the confused one
            // stays.
            assertTrue(fire(new AreaEffectCloudApplyEvent(cloud, List.of(mob, dizzy))).isCancelled());
            assertTrue(there(mob));
            assertFalse(there(dizzy));
        }
    }

    @Test
    void drinkingARunePotionTeleportsTheDrinkerAndLeavesABottle() {
        // Without the permission, drinking leaves the potion in hand, sends the message and moves
        // nobody. With it, the event is cancelled, the drinker moves and the hand holds a glass
        // bottle.
        ItemStack item = potion(Material.POTION);
        player.getInventory().setItemInMainHand(item);
        player.permissions.put("telecraft.player.potion.use", false);
        fire(new PlayerItemConsumeEvent(player, item, EquipmentSlot.HAND));
        assertEquals(List.of(item, told(plugin.conf.MSG_NoPerms)), List.of(player.getInventory().getItemInMainHand(), last()));
        assertFalse(there(player));
        player.permissions.clear();
        assertTrue(fire(new PlayerItemConsumeEvent(player, item, EquipmentSlot.HAND)).isCancelled());
        assertTrue(there(player));
        assertEquals(item(Material.GLASS_BOTTLE), player.getInventory().getItemInMainHand());
        server.tick(100);
        player.getInventory().setItemInMainHand(item(Material.STICK));
        // Slot 40 is the off hand. Drinking from it leaves the stick in the main hand and puts the
        // bottle in slot 40.
        player.getInventory().setItem(40, item);
        fire(new PlayerItemConsumeEvent(player, item, EquipmentSlot.OFF_HAND));
        assertEquals(List.of(item(Material.STICK), item(Material.GLASS_BOTTLE)), List.of(player.getInventory().getItemInMainHand(), player.getInventory().getItem(40)));
    }

    @Test
    void aStrangeArrowTeleportsTheMobItHitsAndItsNeighboursButNotTheShooter() {
        // Eight arrows around the rune potion give strange arrows. The player stands 0.5 from the
        // hit mob but is not moved.
        ItemStack a = item(Material.ARROW), arrows = craft(a, a, a, a, potion(Material.POTION), a, a, a, a);
        LivingEntity hit = mob(3, 3), near = mob(4, 3), far = mob(6, 3);
        player.teleport(new Location(world, 2.5, 1, 3), null);
        for (ItemStack shot : new ItemStack[] {a, arrows}) {
            Projectile arrow = (Projectile) world.spawnEntity(new Location(world, 0.5, 1, 0.5), EntityType.ARROW);
            arrow.setShooter(player);
            fire(new EntityShootBowEvent(player, null, shot, arrow, EquipmentSlot.HAND, 1f, true));
            fire(new ProjectileHitEvent(arrow, hit, null, null));
            // A plain arrow moves nobody. A strange arrow moves the hit mob and the one 1 block
            // away, but not the one 3 away.
            assertEquals(shot == arrows, there(hit) && there(near));
        }
        assertFalse(there(far) || there(player));
    }
}
