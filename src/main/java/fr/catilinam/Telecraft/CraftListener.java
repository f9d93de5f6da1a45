/*
 * Shapes the plugin's custom crafting and brewing. The craft handler identifies the previewed
 * result by its color-translated display name and checks the grid's items by the memory code
 * plugin.stU.RuneHaveMemory reports. It then either writes coordinates, memory codes, lore and
 * model data into the result or swaps the result for air. The brew handler works only while
 * potions are enabled in the config: through setPotion it turns awkward potions brewed with a
 * piece of rune into rune potions, and gunpowder and dragon's breath carry those to splash and
 * lingering form. The numbers tie the steps together: runes coded 2, 9 and 6 yield pieces through
 * TransectMetaHolderCords with 4, 10 and 11, which brew into potions coded 5, 12 and 13, and a
 * code 5 item crafts strange arrows.
 */
package main.java.fr.catilinam.Telecraft;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

/**
 * Keeps the plugin instance to reach its config (plugin.conf), rune helpers (plugin.stU) and
 * persistent data keys (plugin.stMetas).
 */
public class CraftListener  implements Listener {
	Telecraft plugin;
	public CraftListener(Telecraft instance) {
	plugin = instance;
	}
	/**
	 * Scratch coordinates and world name shared by the arrow craft and setPotion; they live on the
	 * listener rather than in a method, so the last arrow craft's or brew's values stay here until
	 * the next one overwrites all four.
	 */
	private double setX = 0;
	private double setY = 0;
	private double setZ = 0;
	private String setWorld = "";

	/**
	 * Runs on each crafting preview, so the result set here is what the player sees and can take.
	 * Every rune branch starts with runeisok false and ends by putting air in the result unless it
	 * found the ingredient it needs, so a recipe whose output name matches but whose grid lacks
	 * the right rune yields nothing.
	 */
	@SuppressWarnings("unused")
	@EventHandler
	public final void onPlayerCraft(PrepareItemCraftEvent e) {
		
		Player p = (Player)e.getView().getPlayer();
		CraftingInventory inventory = e.getInventory();
		// No recipe matches the grid, so there is no result to check or rewrite.
		if (inventory.getResult() == null) {
			return;
		}
		// This name and every configured name go through the same '&' code translation, so they
		// compare equal only when the colored text matches.
		String resultname = ChatColor.translateAlternateColorCodes('&', inventory.getResult().getItemMeta().getDisplayName());
		
		String confnameBloc = ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_StrangeBloc);
		String confnameRune = ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_StrangeRune);
		String confnameSpawnRune = ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_SpawnRune);
		String confnameDeathRune = ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_DeathRune);
		String confnamePieceOfRune = ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_PieceOfRune);
		String confnameStrangeArrow = ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_StrangeArrow);
		String confnameChestRune = ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_ChestRune);
		String confnameVoodooRune = ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_VoodooRune);
		String confnameBedRune = ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_BedRune);
		boolean runeisok = false;
	
		if (plugin.conf.StDebug) plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] crafting : " + resultname);
		
		// Strange Bloc <- rune with 2 mem
		if (resultname.equals(confnameBloc)) {
			// Without the permission the player is told so, runeisok stays false, and the result
			// becomes air below.
			if (p.hasPermission("telecraft.player.block.crafts")) { // check the permission
			ItemStack[] items = inventory.getContents();		
			for (ItemStack item : items) {
					// Each rune coded 2 is handed to plugin.stU.TransectMetaHolderCords with the
					// current result and the number 3, and the return becomes the result; with two
					// such runes the second call receives the first call's output.
					if (plugin.stU.RuneHaveMemory(item) == 2) { // block craft need a rune with 2 mem
						runeisok = true;
						inventory.setResult(plugin.stU.TransectMetaHolderCords(item, inventory.getResult(), 3));
					}
				}
			} else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_NoPerms));
			}
			if (runeisok == false) {
				inventory.setResult(new ItemStack(Material.AIR));
			}
		// Strange Rune: new, copied or wiped
		} else if (resultname.equals(confnameRune)) {
			// The recipe output is kept aside and the result cleared at once, so any path that
			// does not reach the final setResult leaves air; clearing before reading the contents
			// also keeps the output from being tallied as an ingredient in case the contents list
			// the result slot.
			ItemStack resultTemp =  inventory.getResult();
			// Starts as the recipe output and is replaced by each rune coded 2, 6 or 9 met in the
			// loop, so a copy takes the meta of the last one.
			ItemStack resultCopy = resultTemp;
			inventory.setResult(new ItemStack(Material.AIR));
			int memoryRune = 0;
			int cleanRune = 0;
			int otherRune = 0;
			int runeAmount = 0;
			if (p.hasPermission("telecraft.player.rune.crafts")) { // check the permission
				// The result's localized name tells which of the three rune recipes matched:
				// StrangeRune, CopiedStrangeRune or WipedStrangeRune.
				String craftName = resultTemp.getItemMeta().getLocalizedName();
				if (plugin.conf.StDebug) plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] StRune craft recipe : " + craftName);
				ItemStack[] items = inventory.getContents();
				for (ItemStack item : items) {
					int currentMemory = plugin.stU.RuneHaveMemory(item);
					if (plugin.conf.StDebug) plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] crafting item memory: " + currentMemory);
					// 0 or 1: clean rune
					if (currentMemory == 0 || currentMemory == 1) {
						cleanRune ++;
					// 2, 6 or 9: rune holding a memory
					} else if (currentMemory == 2 || currentMemory == 6 || currentMemory == 9) {
						memoryRune ++;
						resultCopy = item; //set result copy
					
					// any other rune
					} else if (currentMemory > 2) { 
						otherRune ++;
					} 
				}
				
				// Total runes of any code; a plain new rune needs zero, so a StrangeRune recipe
				// holding even one clean rune (calc 1) stays refused.
				int calc = cleanRune+ memoryRune + otherRune;
				if (craftName.equals("StrangeRune") && calc == 0) { // no rune in craft
					runeisok = true;
				}
				if (craftName.equals("CopiedStrangeRune")) {  
					// For example one clean rune (code 0) beside a rune coded 2 gives cleanRune 1
					// and memoryRune 1, so the copy goes ahead; two clean runes alone give
					// memoryRune 0 and it does not.
					if (cleanRune > 0 && memoryRune > 0) { // at least 1 clean rune and a rune to copy
						runeisok = true;
					}
				} else if (craftName.equals("WipedStrangeRune")) {  
					if (memoryRune > 0) { // at least 1 rune with memory
						runeisok = true;
					}
				}
					if (runeisok) {
						// craft a copy
						if (craftName.equals("CopiedStrangeRune")) {
							// The copy is a new stack of the configured rune material carrying the
							// remembered rune's meta, two of them, so the player gets the
							// original's memory twice.
							ItemStack NewResult = new ItemStack(plugin.conf.ATR_RuneMaterial);
							NewResult.setItemMeta(resultCopy.getItemMeta());
							NewResult.setAmount(2);
							inventory.setResult(NewResult);
						// craft a clean rune
						} else {
							// Both the new and the wiped rune use the recipe's own output, which
							// carries none of the ingredient rune's memory; only custom model data
							// is added when enabled.
							if (plugin.conf.ATR_EnableCustomModel) {
								ItemMeta tempMeta = resultTemp.getItemMeta();
								tempMeta.setCustomModelData(plugin.conf.ATR_CustomModelID);
								resultTemp.setItemMeta(tempMeta);
							}
							inventory.setResult(resultTemp);
						}
					}
			} else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.conf.MSG_NoPerms));
			}
		
			// Spawn Rune -> 0 to 2
		} else if (resultname.equals(confnameSpawnRune)) {
		   ItemStack[] items = inventory.getContents();
		   	for (ItemStack item : items) {
		   		// Needs a blank rune (code 0) not already named as a Spawn Rune, so a Spawn Rune
		   		// in the grid, or the result if the contents list it, cannot count as the blank
		   		// one; several blank runes each rewrite the same result meta.
		   		if (plugin.stU.RuneHaveMemory(item) == 0 && !item.getItemMeta().getDisplayName().equals(confnameSpawnRune) ) {
		   		runeisok = true;
				    // The coordinates are the spawn point of the world the crafting inventory is
				    // in.
				    Location curlocation = e.getInventory().getLocation().getWorld().getSpawnLocation();  
					ItemMeta itemMeta = inventory.getResult().getItemMeta();
				    itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE, curlocation.getX());
				    itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE, curlocation.getY());
				    itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE, curlocation.getZ());
				    itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordworld, PersistentDataType.STRING, curlocation.getWorld().getName());
				    // Code 2 is the one the Strange Bloc and Piece of Rune branches accept, so a
				    // Spawn Rune feeds both.
				    itemMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 2);
				    List<String> lore = new ArrayList<>();
				    lore.add(ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_Runememorylord));
				    lore.add(e.getInventory().getLocation().getWorld().getName() + " Spawn");
				    itemMeta.setLore(lore);
				    if (plugin.conf.ATR_EnableCustomModel) itemMeta.setCustomModelData(plugin.conf.ATR_CustomModelID);
					inventory.getResult().setItemMeta(itemMeta);
		   		}
		   	}
		   	if (runeisok == false) {
				inventory.setResult(new ItemStack(Material.AIR));
		   	}
		   	
		   	
		   	// Bed Rune
		} else if (resultname.equals(confnameBedRune)) {
			   ItemStack[] items = inventory.getContents();
			   	for (ItemStack item : items) {
			   		// Same blank-rune test and the same world spawn coordinates as the Spawn Rune;
			   		// only the code, 9, and the lore differ.
			   		if (plugin.stU.RuneHaveMemory(item) == 0 && !item.getItemMeta().getDisplayName().equals(confnameBedRune) ) {
			   			runeisok = true;
			   		    Location curlocation = e.getInventory().getLocation().getWorld().getSpawnLocation();  
						ItemMeta itemMeta = inventory.getResult().getItemMeta();
					    itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE, curlocation.getX());
					    itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE, curlocation.getY());
					    itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE, curlocation.getZ());
					    itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordworld, PersistentDataType.STRING, curlocation.getWorld().getName());
					    itemMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 9);
					    List<String> lore = new ArrayList<>();
					    lore.add(ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_Runememorylord));
					    // ChatColor.MAGIC makes the client show this text scrambled.
					    lore.add(ChatColor.MAGIC + "ZzzzzZzzz");
					    itemMeta.setLore(lore);
					    if (plugin.conf.ATR_EnableCustomModel) itemMeta.setCustomModelData(plugin.conf.ATR_CustomModelID);
						inventory.getResult().setItemMeta(itemMeta);
			   		}
			   	}
			   	if (runeisok == false) {
					inventory.setResult(new ItemStack(Material.AIR));
			   }
		  // Chest Rune
		   } else if (resultname.equals(confnameChestRune)) {
				ItemStack[] items = inventory.getContents();
				if (plugin.conf.StDebug) plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] crafting chestrune !");
				for (ItemStack item : items) {
					if (plugin.stU.RuneHaveMemory(item) == 0 && !item.getItemMeta().getDisplayName().equals(confnameChestRune) ) {
						runeisok = true;
						Location curlocation = e.getInventory().getLocation().getWorld().getSpawnLocation();  
						ItemMeta itemMeta = inventory.getResult().getItemMeta();
						// Unlike the coordinate runes, this one stores an array of
						// ATR_ChestRuneSize empty slots through the PersistentChestContainer data
						// type, plus code 7 and an id from plugin.stU.genUUID().
						int runeMaxSize = plugin.conf.ATR_ChestRuneSize;
						ItemStack[] putContent = new ItemStack[runeMaxSize]; 
						itemMeta.getPersistentDataContainer().set(plugin.stMetas.storedInventory, new PersistentChestContainer(), putContent);
					    itemMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 7);
					    itemMeta.getPersistentDataContainer().set(plugin.stMetas.runeid, PersistentDataType.STRING, plugin.stU.genUUID());
					    List<String> lore = new ArrayList<>();
					    lore.add(ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_Runememorylord));
					    // Lore shows fill against capacity, e.g. "0/27" when ATR_ChestRuneSize is
					    // 27.
					    lore.add(ChatColor.LIGHT_PURPLE + "0/" + runeMaxSize);
					    itemMeta.setLore(lore);
					    if (plugin.conf.ATR_EnableCustomModel) itemMeta.setCustomModelData(plugin.conf.ATR_CustomModelID);
						inventory.getResult().setItemMeta(itemMeta);
					}
				}
				if (runeisok == false) {
					inventory.setResult(new ItemStack(Material.AIR));
				}
	    // Death Rune
		}  else if (resultname.equals(confnameDeathRune)) {
			   	ItemStack[] items = inventory.getContents();
			   	for (ItemStack item : items) {
			   		// Same blank-rune test and world spawn coordinates again, with code 6; 6 is
			   		// one of the codes the Strange Rune branch counts as a rune holding a memory,
			   		// so a Death Rune can be copied or wiped.
			   		if (plugin.stU.RuneHaveMemory(item) == 0 && !item.getItemMeta().getDisplayName().equals(confnameDeathRune) ) {
				   		runeisok = true;
			   		    Location curlocation = e.getInventory().getLocation().getWorld().getSpawnLocation();  
						ItemMeta itemMeta = inventory.getResult().getItemMeta();
					    itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE, curlocation.getX());
					    itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE, curlocation.getY());
					    itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE, curlocation.getZ());
					    itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordworld, PersistentDataType.STRING, curlocation.getWorld().getName());
					    itemMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 6);
					    List<String> lore = new ArrayList<>();
					    lore.add(ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_Runememorylord));
					    lore.add(ChatColor.MAGIC + "iam death");
					    itemMeta.setLore(lore);
					    if (plugin.conf.ATR_EnableCustomModel) itemMeta.setCustomModelData(plugin.conf.ATR_CustomModelID);
						inventory.getResult().setItemMeta(itemMeta);
						
			   		}
			   	}
			   	if (runeisok == false) {
					inventory.setResult(new ItemStack(Material.AIR));
			   }
		   	// Voodoo Rune
			}  else if (resultname.equals(confnameVoodooRune)) {
			   	ItemStack[] items = inventory.getContents();
			   	for (ItemStack item : items) {
			   		// Code 8 with the crafting player's UUID as text under the linked key; no
			   		// coordinates, no custom model data, and the lore has no memory header line.
			   		if (plugin.stU.RuneHaveMemory(item) == 0 && !item.getItemMeta().getDisplayName().equals(confnameVoodooRune) ) {
				   		runeisok = true;
					    ItemMeta itemMeta = inventory.getResult().getItemMeta();
					    itemMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 8);
					    itemMeta.getPersistentDataContainer().set(plugin.stMetas.linked, PersistentDataType.STRING, p.getUniqueId().toString());
					    List<String> lore = new ArrayList<>();
					    lore.add(ChatColor.MAGIC + "where are you !");
					    itemMeta.setLore(lore);
						inventory.getResult().setItemMeta(itemMeta);
			   		}
			   	}
			   	if (runeisok == false) {
					inventory.setResult(new ItemStack(Material.AIR));
			   }
			   
		   // Piece of Rune
		   } else if (resultname.equals(confnamePieceOfRune) && plugin.conf.ATR_EnablePotions) {
			   	ItemStack[] items = inventory.getContents();
			   	for (ItemStack item : items) {
					int itemMemory = plugin.stU.RuneHaveMemory(item);
			   		// Codes 2, 9 and 6 map to 4, 10 and 11 handed to TransectMetaHolderCords, the
			   		// same three codes onBrewEvent accepts from an ingredient; if several runes
			   		// qualify, each call rebuilds from the result the previous one left.
			   		if (itemMemory == 2) {
			   			runeisok = true;
					    inventory.setResult(plugin.stU.TransectMetaHolderCords(item, inventory.getResult(), 4));
			   		} else if (itemMemory == 9) {
			   			runeisok = true;
					    inventory.setResult(plugin.stU.TransectMetaHolderCords(item, inventory.getResult(), 10));
			   		} else if (itemMemory == 6) {
			   			runeisok = true;
					    inventory.setResult(plugin.stU.TransectMetaHolderCords(item, inventory.getResult(), 11));
			   		}
			   	}
			   	if (runeisok == false) {
					inventory.setResult(new ItemStack(Material.AIR));
			   }
		   } else if (resultname.equals(confnameStrangeArrow) && plugin.conf.ATR_EnablePotions) {
			   	ItemStack[] items = inventory.getContents();
			   	for (ItemStack item : items) {
			   		// Takes an item coded 5, such as a rune potion from the brew chain, and turns
			   		// its coordinates into a stack of arrows.
			   		if (plugin.stU.RuneHaveMemory(item) == 5) {
			   			runeisok = true;
			   			if (plugin.conf.StDebug) plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] runed type : " + item.getType());
			   			ItemMeta ingmeta = item.getItemMeta();
			   			PersistentDataContainer ingredientcontainer = ingmeta.getPersistentDataContainer();
			   			// The coordinates and world pass through the shared fields on their way
			   			// into the arrow's meta.
			   			setX = ingredientcontainer.get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE);
			   			setY =ingredientcontainer.get(plugin.stMetas.coordsY,PersistentDataType.DOUBLE);
			   			setZ = ingredientcontainer.get(plugin.stMetas.coordsZ,PersistentDataType.DOUBLE);
			   			setWorld = ingredientcontainer.get(plugin.stMetas.coordworld,PersistentDataType.STRING);
			   				// MUNDANE base, purple tint, Unbreaking 1 added regardless of level
			   				// limits and then hidden along with the potion effects, so the arrow
			   				// shows a glow without listing either.
			   				ItemStack resultarrow = new ItemStack(Material.TIPPED_ARROW);
			   				PotionMeta potionMeta = (PotionMeta)resultarrow.getItemMeta();
							PotionData NewPotionData = new PotionData(PotionType.MUNDANE);
						    potionMeta.setBasePotionData(NewPotionData);
						    potionMeta.setColor(Color.PURPLE);
							potionMeta.addEnchant(Enchantment.DURABILITY, 1, true);
							potionMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
							potionMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
							potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE, setX);
							potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE, setY);
							potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE, setZ);
							potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordworld, PersistentDataType.STRING, setWorld);
							// Code 5, the same as the ingredient, with its lore copied, so the
							// arrow keeps the ingredient's memory text.
							potionMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 5);
							potionMeta.setLore(ingmeta.getLore());
							potionMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_StrangeArrow));
							resultarrow.setItemMeta(potionMeta);
							// One code 5 item yields eight arrows.
							resultarrow.setAmount(8);
							inventory.setResult(resultarrow);
			   		}
			   	}
			   	if (runeisok == false) {
					inventory.setResult(new ItemStack(Material.AIR));
			   }
				
				// just cancel other craft item
			} else {
			   	ItemStack[] items = inventory.getContents();
			   	for (ItemStack item : items) {
				   	if (plugin.stU.RuneHaveMemory(item) >= 0) {
				   		inventory.setResult(new ItemStack(Material.AIR));
				   	}
			   	}
			}
	}
	// for brew event
	private void setPotion(ItemStack ingredient, ItemStack item, Material materialResult, int ingredientMemory) {
		// Rewrites a brewing result into a rune potion: copies the ingredient's coordinates and
		// world through the shared fields, gives an INVISIBILITY base with a purple tint and
		// hidden glow, picks code and lore from ingredientMemory, then names and retypes the item
		// by materialResult. Callers pass either a piece of rune (codes 4, 10, 11) or an existing
		// rune potion (5, 12, 13) as ingredient.
		ItemMeta ingmeta = ingredient.getItemMeta();
			   			PersistentDataContainer ingredientcontainer = ingmeta.getPersistentDataContainer();
			   			setX = ingredientcontainer.get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE);
			   			setY =ingredientcontainer.get(plugin.stMetas.coordsY,PersistentDataType.DOUBLE);
			   			setZ = ingredientcontainer.get(plugin.stMetas.coordsZ,PersistentDataType.DOUBLE);
			   			setWorld = ingredientcontainer.get(plugin.stMetas.coordworld,PersistentDataType.STRING);
			   				PotionMeta potionMeta = (PotionMeta)item.getItemMeta();
							PotionData NewPotionData = new PotionData(PotionType.INVISIBILITY);
						    potionMeta.setBasePotionData(NewPotionData);
						    potionMeta.setColor(Color.PURPLE);
							potionMeta.addEnchant(Enchantment.DURABILITY, 1, true);
							potionMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
							potionMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
							potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE, setX);
							potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE, setY);
							potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE, setZ);
							potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordworld, PersistentDataType.STRING, setWorld);
							// 10 from a bed piece and 12 from a bed potion both come out as 12, so
							// the splash and lingering steps keep the bed variant.
							if (ingredientMemory == 10 || ingredientMemory == 12) { // bed rune
								potionMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 12);
								List<String> lore = new ArrayList<>();
							    lore.add(plugin.conf.NAME_BedRune + " potion");
							    potionMeta.setLore(lore);
							} else if (ingredientMemory == 11 || ingredientMemory == 13) { // death rune
								potionMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 13);	
								List<String> lore = new ArrayList<>();
							    lore.add(plugin.conf.NAME_DeathRune + " potion");
							    potionMeta.setLore(lore);
							} else {
								potionMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 5);
								potionMeta.setLore(ingmeta.getLore());
							}
							// Each of the three bottle types gets its own configured name and the
							// item is set to that type; any other material leaves name and type as
							// they were.
							if (materialResult == Material.POTION) {
								if (plugin.conf.StDebug) plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] potion meta done");
								potionMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_PotionRune));
								item.setType(materialResult);
							} else if (materialResult == Material.SPLASH_POTION) {
								potionMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_SplashPotionRune));
								item.setType(materialResult);
							} else if (materialResult == Material.LINGERING_POTION) {
								potionMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', plugin.conf.NAME_LingeringPotionRune));
								item.setType(materialResult);
							}
							
							// The meta is applied after setType so it lands on the item in its
							// final type.
							item.setItemMeta(potionMeta);
	}
	/**
	 * Runs when a brew finishes and edits the stacks in e.getResults(), one stage per ingredient:
	 * a piece of rune makes rune potions from awkward potions, gunpowder turns rune potions into
	 * splash, and dragon's breath turns rune splash potions into lingering. Bottles that fail a
	 * stage's test keep whatever result the brew gave them.
	 */
	@EventHandler
	public final void onBrewEvent(BrewEvent e) {
		if (plugin.conf.ATR_EnablePotions) {
			BrewerInventory brewer = e.getContents();
			ItemStack ingredient = brewer.getIngredient();
			// Strange Potions
	   		int ingredientMemory = plugin.stU.RuneHaveMemory(ingredient);
			 if (ingredientMemory == 4 || ingredientMemory == 10 || ingredientMemory == 11) { // piece of rune as ingredient
				 int itemPos = 0;
				 // itemPos counts every storage slot, empty ones included, so it stays the index
				 // of the matching entry in e.getResults().
				 for(ItemStack item : e.getContents().getStorageContents()) {
					 // Only plain potions (code -1) of the three bottle types qualify, so a bottle
					 // that already carries a rune code is not rebrewed here.
					 if (item != null && plugin.stU.RuneHaveMemory(item) == -1 && (item.getType() == Material.POTION || item.getType() == Material.SPLASH_POTION || item.getType() == Material.LINGERING_POTION )) {
						 PotionMeta potionMeta = (PotionMeta)item.getItemMeta();
						 // An awkward base is required; the result's own type is passed as
						 // materialResult, so its bottle form is kept, and a code 10 piece yields
						 // a potion coded 12.
						 if (potionMeta.getBasePotionData().getType() == PotionType.AWKWARD) {
							 if (plugin.conf.StDebug) plugin.getServer().getConsoleSender().sendMessage("[Telecraft][Debug] telecraft potion identified");
							 ItemStack itemResult = e.getResults().get(itemPos);
							 setPotion(ingredient, itemResult, itemResult.getType(), ingredientMemory);
						 }
					 }
					 itemPos ++;
				 }
			 // checking here if not strange potion
			 } else if (ingredient.getType() == Material.GUNPOWDER) {
				 int itemPos = 0;
				 for(ItemStack splashitem : e.getContents().getStorageContents()) {
					 if (splashitem != null) {
						 int splashItemMemory = plugin.stU.RuneHaveMemory(splashitem);
						 // Only drinkable rune potions coded 5, 12 or 13; the slot's result
						 // becomes a splash potion with its code kept, 5 to 5, 12 to 12, 13 to 13,
						 // and the potion itself supplies the coordinates.
						 if (( splashItemMemory == 5 || splashItemMemory == 12 || splashItemMemory == 13) && splashitem.getType() == Material.POTION) {
							 ItemStack itemResult = e.getResults().get(itemPos);
							 setPotion(splashitem, itemResult, Material.SPLASH_POTION, splashItemMemory);
						 }
					 }
					 itemPos ++;
				 }
				 // setting to lingering here
			 } else if (ingredient.getType() == Material.DRAGON_BREATH) {
				 int itemPos = 0;
				 for(ItemStack splashitem : e.getContents().getStorageContents()) {
					 if (splashitem != null) {
						 int splashItemMemory = plugin.stU.RuneHaveMemory(splashitem);
						 // The next step up: rune splash potions brewed with dragon's breath
						 // become lingering, again keeping their code.
						 if (( splashItemMemory == 5 || splashItemMemory == 12 || splashItemMemory == 13) && splashitem.getType() == Material.SPLASH_POTION) {
							 ItemStack itemResult = e.getResults().get(itemPos);
							 setPotion(splashitem, itemResult, Material.LINGERING_POTION, splashItemMemory);
						 }
					 }
					 itemPos ++;
				 }
			 }
		}
	}
}
