// Spigot stand-in (stubs/): the entities the plug-in meets: players, mobs, dropped items, armor stands, projectiles, clouds.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public final class Entities {
    private Entities() {}

    /**
     * Only these five types spawn and any other throws; the entity joins its world at once with no
     * spawn event, unlike Spigot, whose spawn event can cancel it.
     */
    static Entity spawn(Location at, EntityType type) {
        switch (type) {
            case ZOMBIE: return new Mob(at);
            case ARMOR_STAND: return new Stand(at);
            case SPLASH_POTION: return new Thrown(at);
            case ARROW: return new Shot(type, at);
            case AREA_EFFECT_CLOUD: return new Cloud(at);
            default: throw new IllegalArgumentException("Cannot spawn " + type);
        }
    }

    public static class Base extends Metadata implements Entity {
        private final UUID uuid = UUID.randomUUID();
        private final EntityType type;
        private Location location;
        private final DataContainer data = new DataContainer();
        private boolean removed;
        public boolean glowing, gravity = true, op;
        public final Map<String, Boolean> permissions = new HashMap<>();
        public final List<String> messages = new ArrayList<>();

        Base(EntityType type, Location at) {
            this.type = type;
            this.location = at.clone();
            ((StandinWorld) at.getWorld()).entities.add(this);
        }

        @Override public Location getLocation() { return location.clone(); }
        @Override public World getWorld() { return location.getWorld(); }
        @Override public UUID getUniqueId() { return uuid; }
        @Override public EntityType getType() { return type; }
        @Override public DataContainer getPersistentDataContainer() { return data; }
        /**
         * No entity here carries passengers: this list is always empty and eject always returns
         * false.
         */
        @Override public List<Entity> getPassengers() { return new ArrayList<>(); }
        @Override public boolean eject() { return false; }
        @Override public boolean isValid() { return !removed; }
        @Override public void setGlowing(boolean flag) { glowing = flag; }
        @Override public void setGravity(boolean flag) { gravity = flag; }
        @Override public void sendMessage(String message) { messages.add(message); }
        @Override public String getName() { return type.name(); }

        @Override
        public boolean hasPermission(String name) {
            return permissions.containsKey(name) ? permissions.get(name) : StandinServer.get().plugins.defaultPermission(name, op);
        }

        /**
         * The cause is ignored and no event fires; this returns true every time, and after remove
         * it puts the entity back into a world, unlike Spigot, which returns false for a dead
         * entity.
         */
        @Override
        public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
            ((StandinWorld) getWorld()).entities.remove(this);
            location = to.clone();
            ((StandinWorld) to.getWorld()).entities.add(this);
            return true;
        }

        @Override
        public List<Entity> getNearbyEntities(double x, double y, double z) {
            List<Entity> near = new ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
            near.remove(this);
            return near;
        }

        @Override
        public void remove() {
            removed = true;
            ((StandinWorld) getWorld()).entities.remove(this);
        }
    }

    public static class Living extends Base implements LivingEntity {
        private double health = 20;
        private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
        private final Map<PotionEffectType, Long> ends = new HashMap<>();

        Living(EntityType type, Location at) { super(type, at); }

        @Override public double getHealth() { return health; }
        /**
         * Any value is kept and zero kills nothing, unlike Spigot, which throws outside zero to
         * the maximum health and kills at zero.
         */
        @Override public void setHealth(double health) { this.health = health; }

        @Override
        public boolean addPotionEffect(PotionEffect effect) {
            effects.put(effect.getType(), effect);
            ends.put(effect.getType(), StandinServer.get().scheduler.currentTick + effect.getDuration());
            return true;
        }

        @Override
        public Collection<PotionEffect> getActivePotionEffects() {
            List<PotionEffect> active = new ArrayList<>();
            effects.forEach((type, effect) -> {
                if (ends.get(type) > StandinServer.get().scheduler.currentTick) {
                    active.add(effect);
                }
            });
            return active;
        }
    }

    public static class Mob extends Living implements Creature {
        Mob(Location at) { super(EntityType.ZOMBIE, at); }
    }

    public static class PlayerImpl extends Living implements Player {
        private final String name;
        private final Inventories.PlayerInv inventory = new Inventories.PlayerInv();
        private int foodLevel = 20, level;
        private boolean sneaking;
        private Location bed;
        private InventoryView openView;

        PlayerImpl(String name, Location at) {
            super(EntityType.PLAYER, at);
            this.name = name;
        }

        @Override public String getName() { return name; }
        @Override public Inventories.PlayerInv getInventory() { return inventory; }
        /**
         * Fixed at SURVIVAL, unlike Spigot, which reports the player's current mode.
         */
        @Override public GameMode getGameMode() { return GameMode.SURVIVAL; }
        @Override public int getFoodLevel() { return foodLevel; }
        @Override public void setFoodLevel(int value) { foodLevel = value; }
        @Override public int getLevel() { return level; }
        @Override public void setLevel(int level) { this.level = level; }
        @Override public boolean isSneaking() { return sneaking; }
        @Override public void setSneaking(boolean sneak) { sneaking = sneak; }
        @Override public Location getBedSpawnLocation() { return bed == null ? null : bed.clone(); }
        @Override public void setBedSpawnLocation(Location location) { bed = location; }
        @Override public InventoryView getOpenInventory() { return openView; }

        /**
         * No InventoryOpenEvent fires, so the opening cannot be cancelled and this never returns
         * null as it can in Spigot.
         */
        @Override
        public InventoryView openInventory(Inventory inventory) {
            closeInventory();
            openView = new Inventories.View(this, inventory);
            return openView;
        }

        @Override
        public void closeInventory() {
            if (openView != null) {
                InventoryView view = openView;
                openView = null;
                StandinServer.get().plugins.callEvent(new InventoryCloseEvent(view));
            }
        }

        /** The player leaves the server. */
        public void quit() {
            remove();
            StandinServer.get().players.remove(this);
        }
    }

    public static class ItemEntity extends Base implements Item {
        private final ItemStack stack;

        ItemEntity(Location at, ItemStack stack) {
            super(EntityType.DROPPED_ITEM, at);
            this.stack = stack.clone();
        }

        /**
         * A copy, so changing it leaves the dropped item as it was, unlike Spigot, whose returned
         * stack stays tied to the entity.
         */
        @Override public ItemStack getItemStack() { return stack.clone(); }
    }

    public static class Stand extends Living implements ArmorStand {
        private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
        private boolean visible = true;

        Stand(Location at) { super(EntityType.ARMOR_STAND, at); }

        @Override public ItemStack getItem(EquipmentSlot slot) { return items.getOrDefault(slot, new ItemStack(Material.AIR)).clone(); }
        @Override public void setItem(EquipmentSlot slot, ItemStack item) { items.put(slot, item.clone()); }
        @Override public void setVisible(boolean visible) { this.visible = visible; }
    }

    public static class Shot extends Base implements Projectile {
        private ProjectileSource shooter;

        Shot(EntityType type, Location at) { super(type, at); }

        @Override public ProjectileSource getShooter() { return shooter; }
        @Override public void setShooter(ProjectileSource source) { shooter = source; }
    }

    public static class Thrown extends Shot implements ThrownPotion {
        private ItemStack item = new ItemStack(Material.SPLASH_POTION);

        Thrown(Location at) { super(EntityType.SPLASH_POTION, at); }

        @Override public ItemStack getItem() { return item.clone(); }
        /**
         * Any material is accepted, unlike Spigot, which throws unless the item is a splash or
         * lingering potion.
         */
        @Override public void setItem(ItemStack item) { this.item = item.clone(); }
    }

    public static class Cloud extends Base implements AreaEffectCloud {
        private int duration = 600, waitTime = 10, durationOnUse;
        private float radius = 3, radiusPerTick;
        public Color color;
        private final List<PotionEffect> customEffects = new ArrayList<>();

        Cloud(Location at) { super(EntityType.AREA_EFFECT_CLOUD, at); }

        @Override public int getDuration() { return duration; }
        @Override public void setDuration(int duration) { this.duration = duration; }
        @Override public void setWaitTime(int waitTime) { this.waitTime = waitTime; }
        @Override public void setDurationOnUse(int duration) { durationOnUse = duration; }
        @Override public float getRadius() { return radius; }
        @Override public void setRadius(float radius) { this.radius = radius; }
        @Override public void setRadiusPerTick(float radius) { radiusPerTick = radius; }
        @Override public void setColor(Color color) { this.color = color; }
        /**
         * The overwrite flag is ignored and an effect whose type is already present is added
         * beside it, unlike Spigot, which replaces it or returns false.
         */
        @Override public boolean addCustomEffect(PotionEffect effect, boolean overwrite) { return customEffects.add(effect); }
        @Override public boolean hasCustomEffects() { return !customEffects.isEmpty(); }
        @Override public void clearCustomEffects() { customEffects.clear(); }
    }
}
