package main.java.fr.catilinam.Telecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

/**
 * Helper shared by the plugin's rune handlers: world checks, rune item data, teleport cost and the
 * search for a safe landing spot.
 */
public class StrangeUtils {
    Telecraft plugin;
    public StrangeUtils(Telecraft instance){ this.plugin  = instance; }

    /**
     * vérifie si le monde est autorisé pour l'entité (les joueurs peuvent avoir une permission de contournement)
     * @param e l'entité en question
     * @param world le monde à vérifier : celui de l'entité pour USE, celui de la destination pour TP
     * @param use (pour préciser si c'est l'action USE ou TP de la rune)
     * @return boolean (la réponse qui définit si oui ou non c'est possible)
     */
    public boolean allowedWorld(Entity e, World world, boolean use){
        // An empty allowed list leaves this true, so every world is allowed. A non-empty list ends
        // true only if the given world matches one of its names.
        boolean allowed=true;
        for(String key: plugin.conf.ATR_allowedWorld) {
            if(world.getName().equals( key)) {
                allowed=true;
                break;
            }else allowed=false;
        }
        // The forbidden list is checked after the allowed list, so a world on both lists ends up
        // forbidden.
        for(String key: plugin.conf.ATR_forbiddenWorld) {
            if(world.getName().equals( key)) {
                allowed=false;
                break;
            }
        }
        // A player with the bypass permission for this action, or the admin bypass, gets true even
        // in a forbidden world. Only players without a bypass see the refusal message. Non-player
        // entities get the plain list result.
        if((e instanceof Player)){
            Player p = (Player) e;
            if (use) {
                if (!p.hasPermission("telecraft.player.bypass.use") && !p.hasPermission("telecraft.admin.bypass")) {
                    if (!allowed)
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_ForbiddenWorld_use));

                } else allowed = true;
            } else {
                if (!p.hasPermission("telecraft.player.bypass.tp") && !p.hasPermission("telecraft.admin.bypass")) {
                    if (!allowed)
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_ForbiddenWorld_tp));

                } else allowed = true;

            }
        }
        return allowed;
    }

    /**
     * vérifie si un coup de pioche peut casser le bloc en Y
     * @param block Le bloc où est calculer "en Y"
     * @param player Le joueur qui fais le coup de pioche
     * @return retourne vrai si c'est bien un bloc cassable, faux sinon (l'évènement de test est toujours annulé)
     */
    public boolean isBreakable(Block block, Player player) {
        // This block is never broken here. The event only probes whether a protection listener
        // would cancel a break by this player. The tag lets the plugin's own listeners recognise
        // the probe.
        block.setMetadata("TC_testbuild", new FixedMetadataValue(plugin, "crushyou"));
        BlockBreakEvent blockBreakEvent = new BlockBreakEvent(block, player);
        plugin.getServer().getPluginManager().callEvent(blockBreakEvent);
        // The tag is removed on both paths, so it never outlives the probe.
        if (blockBreakEvent.isCancelled()) {
            block.removeMetadata("TC_testbuild",plugin);
            blockBreakEvent.setCancelled(true);
            return false;
        }
        block.removeMetadata("TC_testbuild",plugin);
        blockBreakEvent.setCancelled(true);
        return true;
    }

    /**
     * retourne un string random au format de l'UUID
     * @return un string random type UUID
     */
    public String genUUID(){
        // A random UUID string, used as a per-item identifier.
        return UUID.randomUUID().toString();
    }

    /**
     * Nous dis si le metadata de l'item passé en param a une de nos metadata (donc quel type de runes) et sinon retourne -1
     * @param itemMeta ItemMeta de la rune
     * @return un integer dont la valeur ( si >-1 ) est compris avec nos sRune type
     */
    public Integer ItemMetaHaveMemory(ItemMeta itemMeta) {
        // Returns -1 when the meta is null or has no memory key. Any other value is the stored
        // rune type.
        Integer runememory = -1;
        assert itemMeta != null;
        if(itemMeta != null) {
            PersistentDataContainer container = itemMeta.getPersistentDataContainer();
            assert container != null;
            if (container.has(plugin.stMetas.hasMemory, PersistentDataType.INTEGER)) {
                runememory = container.get(plugin.stMetas.hasMemory, PersistentDataType.INTEGER);
            }
        }
        return runememory;
    }

    /**
     * Nous dis si l'item passé en param a une de nos metadata (donc quel type de runes) et sinon retourne -1
     * @param curitem l'item à checker
     * @return un integer dont la valeur ( si >-1 ) est compris avec nos sRune type
     */
    public Integer RuneHaveMemory(ItemStack curitem){
        // Same as ItemMetaHaveMemory, but it also returns -1 for a null stack.
        Integer runememory = -1;
        if(curitem==null)
            return runememory;
        ItemMeta itemMeta = curitem.getItemMeta();
        assert itemMeta != null;
        if(itemMeta != null) {
            PersistentDataContainer container = itemMeta.getPersistentDataContainer();
            assert container != null;
            if (container.has(plugin.stMetas.hasMemory, PersistentDataType.INTEGER)) {
                runememory = container.get(plugin.stMetas.hasMemory, PersistentDataType.INTEGER);
            }
        }
        return runememory;
    }

    /**
     * transmet les meta des holo de l'item1 à l'item2 et ajoute le memoryType pour la gestion des sTypes :D
     * @param item1 l'item de la shell ou scroll rune
     * @param item2 l'item à protégé
     * @param memoryType le sType de rune à ajouter
     * @return l'item à retourné, convertie
     */
    public ItemStack TransectMetaHolderCords(ItemStack item1, ItemStack item2, int memoryType){
        // item1 must hold all four coordinate keys. A missing double is unboxed into a primitive
        // and throws. item2's meta is changed and then written back onto item2, which is returned.
        ItemMeta item1Meta = item1.getItemMeta();
        ItemMeta item2Meta = item2.getItemMeta();
        assert item1Meta != null;
        PersistentDataContainer runeItemContainer = item1Meta.getPersistentDataContainer();
        double setX =  runeItemContainer.get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE);
        double setY =  runeItemContainer.get(plugin.stMetas.coordsY, PersistentDataType.DOUBLE);
        double setZ =  runeItemContainer.get(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE);
        String setWorld =  runeItemContainer.get(plugin.stMetas.coordworld, PersistentDataType.STRING);
        item2Meta.getPersistentDataContainer().set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE,setX);
        item2Meta.getPersistentDataContainer().set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE,setY);
        item2Meta.getPersistentDataContainer().set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE,setZ);
        item2Meta.getPersistentDataContainer().set(plugin.stMetas.coordworld, PersistentDataType.STRING,setWorld);
        item2Meta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER,memoryType);
        // Every converted item gets a fresh rune id, so two copies from the same source rune stay
        // distinct.
        item2Meta.getPersistentDataContainer().set(plugin.stMetas.runeid, PersistentDataType.STRING,genUUID());
        if(plugin.conf.StDebug)
            plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] memoryType : "+memoryType);
        // Types 10 and 11 get a fixed one-line lore with the bed or death rune name. Any other
        // type copies item1's lore as-is.
        if (memoryType==10) {
            List<String> lore = new ArrayList<>();
            lore.add(plugin.conf.NAME_BedRune);
            item2Meta.setLore(lore);
        }
        else if (memoryType==11) {
            List<String> lore = new ArrayList<>();
            lore.add(plugin.conf.NAME_DeathRune);
            item2Meta.setLore(lore);
        }else {
            item2Meta.setLore(item1Meta.getLore());
        }
        // item1's display name is carried over only when it is not one of the five default rune
        // names. A renamed rune keeps its custom name, while a default-named one leaves item2's
        // own name.
        if(!item1Meta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&',plugin.conf.NAME_StrangeRune)) && !item1Meta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&',plugin.conf.NAME_StrangeArrow))&& !item1Meta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&',plugin.conf.NAME_SpawnRune))&& !item1Meta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&',plugin.conf.NAME_DeathRune))&& !item1Meta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&',plugin.conf.NAME_BedRune)))
            item2Meta.setDisplayName(item1Meta.getDisplayName());

        item2.setItemMeta(item2Meta);
        return item2;
    }

    /**
     * donne un location de téléportation de base (sans sécurité, brut quoi)
     * @param meta Meta de l'item concerné
     * @return Ben le location final
     */
    public Location TeleportLoc(ItemMeta meta){
        // Raw stored position, with no safety search. The world is looked up by name and is null
        // if no loaded world has that name. A missing coordinate key throws when it is unboxed.
        PersistentDataContainer container = meta.getPersistentDataContainer();
        Double setX =  container.get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE);
        Double setY =  container.get(plugin.stMetas.coordsY, PersistentDataType.DOUBLE);
        Double setZ =  container.get(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE);
        String setWorld =  container.get(plugin.stMetas.coordworld, PersistentDataType.STRING);
        assert setWorld != null;
        World worldToGo = plugin.getServer().getWorld(setWorld);
        return new Location(worldToGo,setX,setY,setZ);
    }

    /**
     * donne si le player p a le TimeOut (donc s'il ne peut pas TP soit temp soit Stun)
     * @param p nôtre player
     * @return boolean (réponse selon TimeOut ou pas)
     */
    public boolean GetTimeOut(Player p){
        boolean timeOut = false;
        int timeOutDt = 0;
        // Reading the flag also writes 0 when it is missing, so the player's data always holds the
        // key after the first check.
        if(p.getPersistentDataContainer().get(plugin.stMetas.timeOut,PersistentDataType.INTEGER)!=null){
            timeOutDt=p.getPersistentDataContainer().get(plugin.stMetas.timeOut,PersistentDataType.INTEGER);
        }else p.getPersistentDataContainer().set(plugin.stMetas.timeOut,PersistentDataType.INTEGER,0);
        if(timeOutDt==1) timeOut=true;
        return timeOut;
    }

    /**
     * set si le player p a le TimeOut (donc s'il ne peut pas TP soit temp soit Stun)
     * @param p nôtre player
     * @param activate si on doit activer ou pas le timeout
     */
    public void pSetTimeOut(Player p,Boolean activate){
        // 1 means timed out and 0 means free. These are the only values GetTimeOut treats
        // specially.
        if(activate)p.getPersistentDataContainer().set(plugin.stMetas.timeOut,PersistentDataType.INTEGER,1);
        else p.getPersistentDataContainer().set(plugin.stMetas.timeOut,PersistentDataType.INTEGER,0);
    }

    /**
     * Donne si le player p à un effet de stun (de confusion plutot)
     * @param p nôtre player
     * @return Boolean selon si oui ou non il est en confusion
     */
    public Boolean isStun(Player p) {
        boolean stun=false;
        // The timeout flag acts as a short lock. While it is set, this returns true, so a second
        // teleport request in the same window is treated as stunned and dropped.
        if(!GetTimeOut(p)) {
            for (PotionEffect effect : p.getActivePotionEffects()) {
                if (effect.getType().getName().equals("CONFUSION")) {
                    stun = true;
                }
            }
            if (stun)
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_CannotTeleport));
            // The lock is set even when the player is not confused, so every check opens a new
            // window.
            pSetTimeOut(p, true);
            // Released after 10 ticks, about half a second at the normal 20 ticks per second.
            plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> pSetTimeOut(p, false), 10);
        }else stun=true;//éviter que plusieurs instance de téléportation s'active en même temps, ça permet d'éviter le spam.
        return stun;
    }

    /**
     * Une fonction qui sera probablement à maintenir... au moins stéréiser tout ça et simplifier le bousin !
     * Explication de chaque paramètres :
     * @param p
     * Le player (s'il y en à un attention), car ça peut être d'une item avec UUID (rune différé), tout ça quoi. Si c'est null, c'est forcément un item différé
     * @param getNear
     * l'entity qui prend le truc, ou bien l'entity pour la potion, tout ça quoi
     * @param itemCoord
     * l'item Meta directement pour s'éviter de le réademander - Attention si c'est une rune clef, tout n'est que dans p et get du p et le location sera null
     * @param checkCost
     * On check si getNear est un player et s'il y a le mode cout du tp... on applique le coup (faim, vie ou xp), si c'est à true... si c'est à false, ça prend pas en compte le cout, peu importe le mode
     * @param mode
     * le mode : 0 : c'est une rune standard. 1 : c'est une splashPotion. 2 : c'est une nuage de potion. 3 : c'est une flèche. 4 : c'est un effet de potion. 5 : c'est un bloc de redstone actif et on active le TP.
     * @param silent
     * si on lance des effets visuels ou pas du TP
     */

    public void EntityTeleport(Player p, Entity getNear, ItemMeta itemCoord, boolean checkCost,int mode,boolean silent) {
        // The destination is picked from the hand item first and from itemCoord second. A null p
        // means a delayed rune, which only reads itemCoord.
        Location dest=null;

        if(p!=null){ //si c'est une rune non différé (si le player existe tout court et n'a pas été set à null)

            int HandItemMemory = RuneHaveMemory(p.getInventory().getItemInMainHand());
            int itemMemory = ItemMetaHaveMemory(itemCoord);
            boolean HandItemUsed=false;
            if(plugin.conf.StDebug)
                plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] HandItemMemory : "+HandItemMemory);
            // The death location is read from the player's own data, not from the item. The world
            // key marks that a location was recorded.
            if((HandItemMemory==6||itemMemory==13)&&plugin.conf.ATR_EnableDeathRune&&p.hasPermission("telecraft.player.deathrune.use")){ //si c'est une rune de respawn
                PersistentDataContainer playerContainer = p.getPersistentDataContainer();
                if (!playerContainer.has(plugin.stMetas.coordworld, PersistentDataType.STRING)) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_DeathLocationNotFound));
                    return;
                }

                double setX = playerContainer.get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE);
                double setY = playerContainer.get(plugin.stMetas.coordsY, PersistentDataType.DOUBLE);
                double setZ = playerContainer.get(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE);
                String setWorld = playerContainer.get(plugin.stMetas.coordworld, PersistentDataType.STRING);
                if(HandItemMemory==6)
                    HandItemUsed=true;
                dest = new Location(plugin.getServer().getWorld(setWorld), setX, setY, setZ);

            } else if(HandItemMemory==2&&plugin.conf.ATR_EnableRuneOnBlock&&p.hasPermission("telecraft.player.rune.useonblock")){ //si c'est une rune sur bloc
                    HandItemUsed=true;
                // This branch takes coordinates from the item in the main hand, not from
                // itemCoord.
                dest=getSafeLocation(TeleportLoc(p.getInventory().getItemInMainHand().getItemMeta()));
            } else if(HandItemMemory==8&&plugin.conf.ATR_EnableVoodooRune&&p.hasPermission("telecraft.player.voodoorune.use")){//si c'est une voodoo rune
                ItemMeta itemMeta = p.getInventory().getItemInMainHand().getItemMeta();
                String EntityUUID = itemMeta.getPersistentDataContainer().get(plugin.stMetas.linked, PersistentDataType.STRING);
                // The linked value must be a well-formed UUID string, or fromString throws.
                // getEntity returns null when the entity is not loaded.
                Entity targetEntity = plugin.getServer().getEntity(UUID.fromString(EntityUUID));
                if(targetEntity==null){
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_EntityNotFound));
                    return;
                }
                dest=getSafeLocation(targetEntity.getLocation());
            } else if((HandItemMemory==9||itemMemory==12)&&plugin.conf.ATR_EnableBedRune&&p.hasPermission("telecraft.player.bedrune.use")){ //si c'est une rune de lit
                if(HandItemMemory==9)
                    HandItemUsed=true;
                // With no bed spawn, the world spawn is used as-is, without the safe-location
                // search.
                if(p.getBedSpawnLocation()==null)
                    dest=p.getWorld().getSpawnLocation();
                else
                    dest=getSafeLocation(p.getBedSpawnLocation());
            } else if(itemCoord.getPersistentDataContainer().has(plugin.stMetas.linked, PersistentDataType.STRING)){ //si c'est une rune d'entité'

                String EntityUUID = itemCoord.getPersistentDataContainer().get(plugin.stMetas.linked, PersistentDataType.STRING);
                Entity targetEntity = plugin.getServer().getEntity(UUID.fromString(EntityUUID));
                if(targetEntity==null){
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_EntityNotFound));
                    return;
                }
                dest=getSafeLocation(targetEntity.getLocation());
            }else{ //item différé et comum commun
                dest=getSafeLocation(TeleportLoc(itemCoord)); //on obtient le location base mais on check si ça passe côté sécu, tout ça quoi
            }

            // The hand item is consumed 15 ticks later. The task takes one from whatever is in the
            // main hand at that moment, and a stack of 1 is replaced by air.
            if(HandItemUsed&&plugin.conf.ATR_RuneBreakOnUse) { //si c'est une des runes à supprimé l'item de la main après l'utilisation
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                    @Override
                    public void run() {

                        int nbItem = p.getInventory().getItemInMainHand().getAmount();
                        if (nbItem == 1) {
                            p.getInventory().setItemInMainHand(new ItemStack(Material.AIR));

                        } else {
                            p.getInventory().getItemInMainHand().setAmount(nbItem - 1);
                        }

                        p.getWorld().playSound(p.getLocation(), Sound.BLOCK_GLASS_BREAK, (float) plugin.conf.ATR_StSoundVolume, 0);
                    }
                }, 15L);

            }

        }else{ //c'est une rune différé
            dest=getSafeLocation(TeleportLoc(itemCoord)); //on obtient le location base mais on check si ça passe côté sécu, tout ça quoi
        }
        boolean checkValidate=false;
        Boolean doStrike =  false;
        if(dest.getBlock() == null) {
            p.sendMessage(ChatColor.RED+"Location error");
            return;
        }

        boolean splashPotionMode = false;
        boolean lingeringMode = false;
        boolean arrowMode = false;
        boolean potionMode = false;
        boolean redStoneMode = false;

        switch(mode){
            case 1:
                splashPotionMode=true;
                break;
            case 2:
                lingeringMode=true;
                break;
            case 3:
                arrowMode=true;
                break;
            case 4:
                potionMode=true;
                break;
            case 5:
                redStoneMode=true;
                break;
            default:
                break;
        }

        Location from;
        // Potion, potion-effect and redstone modes skip the cost check, and the effects start from
        // getNear. Rune and arrow modes check the cost and start from the player.
        if(splashPotionMode||lingeringMode||potionMode||redStoneMode) {
            checkValidate=true;
            from = getNear.getLocation();
        }
        else {
            // apply=false only checks that the player can pay. The cost is taken per entity in
            // EntityTeleportexe.
            checkValidate=RuneCost(p,false,checkCost); // si paiement ok, on vérifie uniquement
            from = p.getLocation();
        }
        if(plugin.conf.StDebug)
            plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] getNear position : "+getNear.getLocation());
        Collection<Entity>  entities;
        Collection<Entity>  entitieschecked =  new ArrayList<Entity>();
        List<UUID> uuids = new ArrayList<>();
        int radius;
        if(splashPotionMode)
            radius = plugin.conf.ATR_SplashPotion_Radius;
        else if (arrowMode)
            radius = plugin.conf.ATR_Arrow_Radius;
        else
            radius = plugin.conf.ATR_Teleport_Radius;

        // A lingering cloud moves only the entity standing in it, never its neighbours.
        if(lingeringMode) {
            entities = new ArrayList<Entity>();
            entities.add(getNear);
        } else {
            // Solo mode starts from an empty list. The user is added just below if within radius.
            if(mode == 0 &&plugin.conf.ATR_TpOnlyUser == true) {
                entities = new ArrayList<Entity>();
                if (plugin.conf.StDebug)
                plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] tp mode solo : FALSE");
            }else{
                if(!potionMode)
                    entities =  getNear.getNearbyEntities(radius,radius,radius);
                else
                    entities = new ArrayList<Entity>();// pas de trou noir pour les effets de potion
            }
        }
        if(!arrowMode) {
            // The world comparison must come first, because Location.distance throws when the two
            // locations are in different worlds.
            if (p != null && Objects.equals(p.getLocation().getWorld(), getNear.getLocation().getWorld()) && p.getLocation().distance(getNear.getLocation())<=radius)
                entities.add(p);
        }
        // For arrows, the hit entity is always included and the shooter is removed, so a shot
        // never moves the archer.
        if(arrowMode) {  //pour les flèches, je rajoute la premiere entity cible (celle touché, on va dire juste que l'arrow en question est elle de base pour cible, et si y'a un tir précis, cela semble logique, puis rajouter des autres possible entités autour)
            entities.add(getNear);
            if (plugin.conf.StDebug)
                plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] tp near : removed player");
            entities.remove(p);
        }

        if(checkValidate) {
            boolean teleported = false;
            boolean preventTpOthers = false; //zone protégée : seuls les joueurs sont téléportés, pas les autres entités
            for (Entity entity : entities) {
                // The player can also appear in the nearby list, so each entity is handled only
                // once.
                if (!entitieschecked.contains(entity)) { // Si cette liste d'entity à été checked, c'est ok j'ignore
                    if (plugin.conf.StDebug)
                        plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] tp found entitie : "+entity.getName());

                    entitieschecked.add(entity);
                    boolean isCitizensNPC = entity.hasMetadata("NPC");

                    if (isCitizensNPC) {
                        continue;
                    } //pour ignorer les mobs citizens, c'est dangereux quoi
                    if ((((entity instanceof Creature) && plugin.conf.ATR_TeleportMobs) || (entity instanceof Player))) {

                        // Permission and protection checks run only when a player triggered the
                        // teleport. Delayed runes skip them.
                        if (p!=null) { //Permission UNIQUEMENT pour les runes normales à poser ou non - soucis de team ou de zone protégé, tout ça quoi....

                            if (splashPotionMode && (entity instanceof Player) && !(p.hasPermission("telecraft.player.splashpotion.player"))) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_NoPermsTPRune));
                                continue;
                            }
                            if (splashPotionMode && (entity instanceof Creature) && !(p.hasPermission("telecraft.player.splashpotion.mobs"))) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_NoPermsTPRune));
                                continue;
                            }

                            if (plugin.conf.ATR_PreventProtectedMobTP) {
                                // The block under each entity is probed as a break by the
                                // triggering player, who is exempt for themself. Once one entity
                                // fails, preventTpOthers stays set for every entity handled after
                                // it in this loop.
                                if (!(isBreakable(entity.getLocation().getBlock().getRelative(BlockFace.DOWN), p)) && !(p.getUniqueId().equals(entity.getUniqueId()))) {
                                    preventTpOthers = true;
                                }
                            }
                        }
                        // Riders are ejected and teleported one by one, then the mount. Under
                        // protection, only player riders move, and the mount moves only if one of
                        // them was a player.
                        if (entity.getPassengers().size() > 0) {
                            List<Entity> riders = entity.getPassengers();
                            entity.eject();
                            teleported = true;
                            boolean playerMounter = false;
                            for (Entity rider : riders) {

                                if (preventTpOthers && rider instanceof LivingEntity) {
                                    if (rider instanceof Player) {
                                        playerMounter = true;
                                        doStrike = EntityTeleportexe(rider, dest, uuids, checkCost);
                                    }
                                } else {
                                    doStrike = EntityTeleportexe(rider, dest, uuids, checkCost);

                                }
                            }
                            if (preventTpOthers && playerMounter) { //on t'a dit ne pas téléporter les autres... uniquement les player qui montent dessus
                                doStrike = EntityTeleportexe(entity, dest, uuids, checkCost);
                            } else if (!preventTpOthers) { //tu montes dessus mais personne n'y est... mais t'es pas tout seul (bon ok, il n'y a peut être juste un skeleton en mob, tant pis aucune chance je le tp :p )
                                doStrike = EntityTeleportexe(entity, dest, uuids, checkCost);
                            }
                        } else { //t'es tout seul... mais tu peux être une foule :p
                            if (preventTpOthers) {
                                if (entity instanceof Player) {
                                    teleported = true;
                                    doStrike = EntityTeleportexe(entity, dest, uuids, checkCost);
                                }
                            } else {
                                teleported = true;
                                doStrike = EntityTeleportexe(entity, dest, uuids, checkCost);

                            }
                        }

                    }
                }
            }
            // doStrike holds the result of the last EntityTeleportexe call only, so the effects
            // depend on that last entity.
            if (doStrike == true) {

                from.getWorld().playSound((from), Sound.ENTITY_ENDERMAN_TELEPORT, (float) plugin.conf.ATR_StSoundVolume, 0);
                from.getWorld().spawnParticle(Particle.PORTAL,from,3);

                dest.getWorld().playSound((dest), Sound.ENTITY_ENDERMAN_TELEPORT, (float) plugin.conf.ATR_StSoundVolume, 0);
                dest.getWorld().spawnParticle(Particle.PORTAL,dest,10);

                if (plugin.conf.ATR_DisableStStrikeFX != true&&!silent) { //simulons la foudre qui frappe le sol, c'est la rune qui s'active lol
                    dest.getWorld().spigot().strikeLightningEffect(dest, true);
                    dest.getWorld().playSound((dest), Sound.ENTITY_LIGHTNING_BOLT_IMPACT, (float) plugin.conf.ATR_StSoundVolume, 0);
                }
            }
            // The cancel message is sent only in rune and potion-effect modes, where a triggering
            // player is expected.
            if ((!teleported) && !splashPotionMode&&!arrowMode&&!lingeringMode&&!redStoneMode)
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_CancelTeleport));
        }

    }
    public Boolean EntityTeleportexe(Entity entity, Location dest, List<UUID> uuids, boolean checkcost) {

        boolean tpaccept=false;
        // uuids is shared across one EntityTeleport call, so an entity reached both as a rider and
        // in the nearby list is moved and charged once.
        if (!(uuids.contains(entity.getUniqueId()))) {
            // apply=true takes the cost here, before the teleport is scheduled, and only once the
            // destination world is allowed. A player who cannot pay, or whose destination world is
            // refused, stays put.
            if(allowedWorld(entity, dest.getWorld(), false) && (RuneCost(entity,true,checkcost))) { // déjà on check si on doit paiement ok, et on applique direct et si c'est un player uniquement... et si allowed mondes du tp
                // The entity keeps its current facing at the destination, on its own copy of dest.
                Vector direction = entity.getLocation().getDirection();
                Location to = dest.clone();
                to.setDirection(direction);
                // The teleport runs in a later tick on the main thread. The UUID is recorded right
                // away, so a repeat within the same call is skipped.
                plugin.getServer().getScheduler().runTask(plugin, () -> {

                    entity.teleport(to, PlayerTeleportEvent.TeleportCause.PLUGIN);

                    if (entity instanceof LivingEntity) {
                        if( entity instanceof Player) {
                            ((LivingEntity) entity).addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, plugin.conf.ATR_TeleportDelay_PLAYER, 1));
                        } else
                            ((LivingEntity) entity).addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, plugin.conf.ATR_TeleportDelay_ENTITY, 1));
                        if(plugin.conf.StDebug)
                             plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] tp apply confusion to  "+entity.getName());
                    }

                });
                uuids.add(entity.getUniqueId());
                tpaccept=true;
            }
        }
        return tpaccept;
    }

    public boolean isSafeLocation(Location location) {
        Block feet = location.getBlock();
        Block head = feet.getRelative(BlockFace.UP);
        final Block ground = feet.getRelative(BlockFace.DOWN);
        final Block ground2 = ground.getRelative(BlockFace.DOWN);

        boolean safeFeet = true;
        boolean safeHead = true;
        boolean safeGround = true;
        boolean safeAll = false;

        // With safe teleport disabled, every location counts as safe and the searches stop at
        // once.
        if(!plugin.conf.ATR_SafeTeleport)
            return true;

            // The feet block must be passable and not lava. Carpets and soul sand are accepted
            // even though they are not passable.
            if (!feet.isPassable() || feet.getType() == Material.LAVA)
            {
                if(feet.getType().toString().contains("_CARPET")||feet.getType() == Material.SOUL_SAND)
                {} else
                    safeFeet = false;
            } else {
                if(plugin.conf.StDebug)
                    plugin.getServer().getConsoleSender().sendMessage("ok feet passable");
            }

            // Only air or cave air counts as a free head block. Passable blocks such as grass do
            // not.
            if (! (head.getType().isAir() || head.getType() == Material.CAVE_AIR))
            {
                safeHead = false;
            }

            // The block under the feet must be solid.
            if (! ground.getType().isSolid())
            {
                safeGround = false;
            }

        if(safeHead && safeFeet && safeGround)
            safeAll=true;
        if(plugin.conf.StDebug)
            plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] head block ["+safeHead+"]:"+head.getType());
        if(plugin.conf.StDebug)
            plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] feet block ["+safeFeet+"]:"+feet.getType());
        if(plugin.conf.StDebug)
            plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] ground block ["+safeGround+"]:"+ground.getType());
        return safeAll;
    }

    // Cherche une position sûre autour de la destination si celle-ci ne l'est pas.
    public Location getSafeLocation(Location location) {
        if(plugin.conf.StDebug)
            plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] initial dest loc : "+location.toString());
        // The search first tries the original column up and down by up to 10 blocks. Then each
        // round tries offsets of +X, +Z, -X and -Z, from 1 to MaxBlockCheck-1. If nothing passes,
        // the original location is returned.
        int loopCheck = plugin.conf.ATR_SafeTeleport_MaxBlockCheck;
        Location safeLocation = location;
        boolean safe = isSafeLocation(safeLocation);
        World.Environment worldType = location.getWorld().getEnvironment();
        if(!safe){
            double firstY = safeLocation.getY();
            safeLocation=GetNewLocation(safeLocation,firstY, 10,worldType);
            safe = isSafeLocation(safeLocation);
            if(!safe){
                Location tempLocation;
                Location returnLoc = safeLocation;
                for(int counter = 1; (!safe)&&(counter<loopCheck) ;counter++){
                    if(plugin.conf.StDebug)
                        plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] test loc loop "+counter+" : "+returnLoc.toString());
                    tempLocation= safeLocation.clone();
                    tempLocation.setX(tempLocation.getX()+counter);
                    tempLocation = GetNewLocation(tempLocation,firstY,counter,worldType);
                    safe = isSafeLocation(tempLocation);
                    if(!safe){
                        tempLocation= safeLocation.clone();
                        tempLocation.setZ(tempLocation.getZ()+counter);
                        tempLocation = GetNewLocation(tempLocation,firstY,counter,worldType);
                        safe = isSafeLocation(tempLocation);
                    }
                    if(!safe) {
                        tempLocation= safeLocation.clone();
                        tempLocation.setX(tempLocation.getX() - counter);
                        tempLocation = GetNewLocation(tempLocation,firstY,counter,worldType);
                        safe = isSafeLocation(tempLocation);
                        if (!safe){
                            tempLocation= safeLocation.clone();
                            tempLocation.setZ(tempLocation.getZ() - counter);
                            tempLocation = GetNewLocation(tempLocation,firstY,counter,worldType);
                            safe = isSafeLocation(tempLocation);
                        }
                    }
                    returnLoc=tempLocation;
                }
                // The last candidate is used only if it re-checks as safe. Otherwise safeLocation
                // keeps its current value.
                if(isSafeLocation(returnLoc))
                    safeLocation=returnLoc;
            }
        }
        return safeLocation;
    }

    private Location GetNewLocation(Location tempLocation,double firstY,int counter,World.Environment worldType) {
        // Tries Y+1, Y-1, Y+2, Y-2 and so on, up to ±counter around firstY. For example, counter 3
        // tests +1, -1, +2, -2, +3, -3.
        boolean safe = isSafeLocation(tempLocation);
        if(!safe) {
            for (int counterY = 1; (!safe)&&(counterY < counter + 1); counterY++) {
                tempLocation.setY(firstY+counterY);
                safe = isSafeLocation(tempLocation);
                if(!safe) {
                    tempLocation.setY(firstY - counterY);
                    safe = isSafeLocation(tempLocation);
                }
            }
            if(plugin.conf.StDebug)
                plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] Current world type : "+worldType);
            // Outside the Nether, the spot just above the highest block of the column is tried,
            // but only when it is above firstY.
            if(!safe&&worldType!= World.Environment.NETHER){ //pas d'utilité sur nether
                double topY = tempLocation.getWorld().getHighestBlockAt(tempLocation.getBlockX(),tempLocation.getBlockZ()).getY()+1;
                if(plugin.conf.StDebug)
                    plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] check highest block at Y = "+topY);
                if(firstY<topY){
                    tempLocation.setY(topY);
                    safe = isSafeLocation(tempLocation);
                }
            }
            // On failure, Y is reset to firstY, so the caller gets the original height back.
            if(!safe){
                tempLocation.setY(firstY);
            }
        }
        return  tempLocation;
    }

    public boolean RuneCost(Entity entity, Boolean apply, boolean enable) {

        boolean tpok=true;
            if((entity instanceof Player)&& plugin.conf.ATR_CostToUse && enable) {
                Player p = (Player) entity; //ok on considere qu'il y a un permission de gratuité
                // Players with the no-cost permission, or the creative no-cost permission while in
                // creative mode, always pass and pay nothing.
                if (p.hasPermission("telecraft.nocost.all") || (p.hasPermission("telecraft.nocost.creative") && p.getGameMode() == GameMode.CREATIVE))
                    return true;

                if (plugin.conf.ATR_CostToUseType.equals("HUNGER")) {
                    // HUNGER and EXP cut the configured amount down to an int. For example, food
                    // 20 with amount 6 gives 14, and the check passes only if the result is 0 or
                    // more.
                    int foodLevel = p.getFoodLevel() - (int) plugin.conf.ATR_CostToUseAmount;
                    if (p.getFoodLevel() >= foodLevel && foodLevel >= 0) {
                        if (apply)
                            p.setFoodLevel(foodLevel);
                        tpok = true;
                    } else {
                        tpok = false;
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_CostToUse));
                    }
                } else if (plugin.conf.ATR_CostToUseType.equals("EXP")) {

                    int expLevel = p.getLevel() - (int) plugin.conf.ATR_CostToUseAmount;
                    if (p.getLevel() >= expLevel && expLevel >= 0) {
                        if (apply)
                            p.setLevel(expLevel);
                        tpok = true;
                    } else {
                        tpok = false;
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_CostToUse));
                    }
                } else if (plugin.conf.ATR_CostToUseType.equals("LIFE")) {

                    // LIFE keeps the fractional amount. For example, health 20.0 with cost 4.5
                    // leaves 15.5. An unrecognised cost type charges nothing and returns true.
                    double healthLevel = p.getHealth() - plugin.conf.ATR_CostToUseAmount;

                    if (p.getHealth() >= healthLevel && healthLevel >= 0) {
                        if (apply)
                            p.setHealth(healthLevel);
                        tpok = true;
                    } else {
                        tpok = false;
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_CostToUse));
                    }
                }


        }
        return tpok;
    }

    public int chestMaxSize() {

        // Chest size must be a whole number of 9-slot rows and at most 54, which is six rows. For
        // example, 27 is kept, while 30 or 63 fall back to 54.
        int runeMaxSize = 54;
        if ((plugin.conf.ATR_ChestRuneSize % 9 == 0) && plugin.conf.ATR_ChestRuneSize < 55)
            runeMaxSize = plugin.conf.ATR_ChestRuneSize;
        return runeMaxSize;
    }


    public void CloudPortalReturn(ItemStack strangeItem, Location returnLoc, Entity shooter,int potionMemory) {
        // The returned potion carries this name, so when it lands it does not spawn yet another
        // return potion.
        if(!strangeItem.getItemMeta().getDisplayName().equals("TEMP_LINGERING_POTION")) {
            ItemStack newPotion = new ItemStack(Material.LINGERING_POTION);
            ItemMeta BaseMeta = strangeItem.getItemMeta();
            PotionMeta NewPotionMeta = (PotionMeta) newPotion.getItemMeta();
            PotionData NewPotionData = new PotionData(PotionType.INVISIBILITY);
            NewPotionMeta.setBasePotionData(NewPotionData);

            PersistentDataContainer BaseMetaContainer=BaseMeta.getPersistentDataContainer();

            Location gotoLoc =null;
            // Type 12 sends the potion to the shooter's bed spawn, or to the world spawn when he
            // has none, as EntityTeleport does. Type 13 uses the shooter's
            // recorded death location, or the item's coordinates if none is stored. Other types
            // use the item's coordinates.
            if(potionMemory == 12 && shooter instanceof Player){
                Player p = (Player) shooter;
                gotoLoc = p.getBedSpawnLocation() == null ? p.getWorld().getSpawnLocation() : p.getBedSpawnLocation();
            } else if(potionMemory == 13 && shooter instanceof Player) {
                Player p = (Player) shooter;
                PersistentDataContainer playerContainer = p.getPersistentDataContainer();
                if (playerContainer.has(plugin.stMetas.coordworld, PersistentDataType.STRING)) {
                    double setX = playerContainer.get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE);
                    double setY = playerContainer.get(plugin.stMetas.coordsY, PersistentDataType.DOUBLE);
                    double setZ = playerContainer.get(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE);
                    String setWorld = playerContainer.get(plugin.stMetas.coordworld, PersistentDataType.STRING);
                    gotoLoc = new Location(plugin.getServer().getWorld(setWorld), setX, setY, setZ);
                } else {
                    double tempX = BaseMetaContainer.get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE);
                    double tempY = BaseMetaContainer.get(plugin.stMetas.coordsY, PersistentDataType.DOUBLE);
                    double tempZ = BaseMetaContainer.get(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE);
                    World tempWorld = plugin.getServer().getWorld(BaseMetaContainer.get(plugin.stMetas.coordworld, PersistentDataType.STRING));
                    gotoLoc = new Location(tempWorld,tempX,tempY,tempZ);
                }
            } else {
                double tempX = BaseMetaContainer.get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE);
                double tempY = BaseMetaContainer.get(plugin.stMetas.coordsY, PersistentDataType.DOUBLE);
                double tempZ = BaseMetaContainer.get(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE);
                World tempWorld = plugin.getServer().getWorld(BaseMetaContainer.get(plugin.stMetas.coordworld, PersistentDataType.STRING));
                gotoLoc = new Location(tempWorld,tempX,tempY,tempZ);
            }

            NewPotionMeta.setDisplayName("TEMP_LINGERING_POTION");
            NewPotionMeta.setColor(Color.AQUA);


            NewPotionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE, returnLoc.getX());
            NewPotionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE, returnLoc.getY());
            NewPotionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE, returnLoc.getZ());
            NewPotionMeta.getPersistentDataContainer().set(plugin.stMetas.coordworld, PersistentDataType.STRING, returnLoc.getWorld().getName());
            // The new potion stores the thrower's position returnLoc as type 5, so it carries
            // entities back to where the first throw started.
            NewPotionMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 5);

            newPotion.setItemMeta(NewPotionMeta);

            // The potion is spawned at gotoLoc, in gotoLoc's world.
            ThrownPotion thrownPotion = (ThrownPotion) gotoLoc.getWorld().spawnEntity(gotoLoc, EntityType.SPLASH_POTION);

            thrownPotion.setItem(newPotion);
            // The shooter is set only for players, so the new potion stays tied to the thrower.
            if (shooter instanceof Player) {
                thrownPotion.setShooter((ProjectileSource) shooter);
            }
        }
    }
}
