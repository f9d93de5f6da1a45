/*
 * Ties each placed Strange Bloc (memory 3) to an invisible, gravity-free armor stand at the block
 * centre that holds one copy of the bloc item. On a rising redstone edge, each anchor within 1.5
 * of the powered block teleports entities using the bloc's meta. Breaking the block drops the held
 * item instead of the normal drop and removes the anchor. Anchors are always found again by
 * searching near the block.
 */
package main.java.fr.catilinam.Telecraft;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * A placed Strange Bloc keeps its item on an invisible armor stand at the block's centre, which
 * redstone makes teleport its neighbours.
 */
public class StrangeBlock {

    Telecraft plugin;

    public StrangeBlock(Telecraft instance) {
        plugin = instance;
    }

    public void placeBlock(BlockPlaceEvent e) {
        if (e.isCancelled() || plugin.stU.RuneHaveMemory(e.getItemInHand()) != 3) {
            return;
        }
        ArmorStand anchor = (ArmorStand) e.getBlockPlaced().getWorld().spawnEntity(centre(e.getBlockPlaced()), EntityType.ARMOR_STAND);
        anchor.setVisible(false);
        anchor.setGravity(false);
        ItemStack bloc = e.getItemInHand().clone();
        // Only one item is kept, even when the bloc was placed from a larger stack.
        bloc.setAmount(1);
        anchor.setItem(EquipmentSlot.HAND, bloc);
    }

    public void powerBlock(BlockRedstoneEvent e) {
        // Only a change from off to on acts; for example, 0 to 15 fires, while 15 to 7 or 7 to 0
        // does nothing.
        if (e.getOldCurrent() != 0 || e.getNewCurrent() == 0) {
            return;
        }
        // A box of 1.5 around the powered block's centre reaches the anchors of adjacent blocks as
        // well as its own.
        for (ArmorStand anchor : anchors(e.getBlock(), 1.5)) {
            plugin.stU.EntityTeleport(null, anchor, anchor.getItem(EquipmentSlot.HAND).getItemMeta(), false, 5, false);
        }
    }

    public void breakBlock(BlockBreakEvent e) {
        // isBreakable's probe never breaks anything.
        if (e.isCancelled() || e.getBlock().hasMetadata("TC_testbuild")) {
            return;
        }
        // A box of 0.5 around the centre finds only this block's own anchor.
        List<ArmorStand> anchors = anchors(e.getBlock(), 0.5);
        // A protection listener may cancel this break after this handler: ask it first.
        if (anchors.isEmpty() || !plugin.stU.isBreakable(e.getBlock(), e.getPlayer())) {
            return;
        }
        for (ArmorStand anchor : anchors) {
            // The block's normal drop is turned off only when an anchor is found, so the bloc item
            // is the only drop.
            e.setDropItems(false);
            e.getBlock().getWorld().dropItem(centre(e.getBlock()), anchor.getItem(EquipmentSlot.HAND));
            anchor.remove();
        }
    }

    /** An armor stand holding a Strange Bloc. */
    public boolean isAnchor(Entity entity) {
        return entity instanceof ArmorStand && plugin.stU.RuneHaveMemory(((ArmorStand) entity).getItem(EquipmentSlot.HAND)) == 3;
    }

    private Location centre(Block block) {
        return new Location(block.getWorld(), block.getX() + 0.5, block.getY() + 0.5, block.getZ() + 0.5);
    }

    private List<ArmorStand> anchors(Block block, double range) {
        List<ArmorStand> anchors = new ArrayList<>();
        for (Entity entity : block.getWorld().getNearbyEntities(centre(block), range, range, range)) {
            if (isAnchor(entity)) {
                anchors.add((ArmorStand) entity);
            }
        }
        return anchors;
    }
}
