/*
 * Holds every setting as a public field and fills them all by reflection. initConfig walks the
 * public fields, reads the config.yml key spelled exactly like each field name, and picks the
 * getter from the field's type. Adding a setting therefore means adding a public field whose name
 * matches a key. Other classes read the fields directly through plugin.conf, and a reload runs
 * initConfig again.
 */
package main.java.fr.catilinam.Telecraft;

import java.lang.reflect.Field;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Every config.yml key, held in the public field of the same name.
 */
public class ConfigUtils {

    /**
     * This field is package-private, so getFields skips it and no key named plugin is read.
     */
    Telecraft plugin;

    public ConfigUtils(Telecraft instance) {
        plugin = instance;
    }

    /**
     * runesdebug also flips this at runtime, until the next initConfig.
     */
    public boolean StDebug;

    public String NAME_StrangeRune;
    public String NAME_StrangeBloc;
    public String NAME_SpawnRune;
    public String NAME_BedRune;
    public String NAME_DeathRune;
    public String NAME_ChestRune;
    public String NAME_VoodooRune;
    public String NAME_PieceOfRune;
    public String NAME_StrangeArrow;
    public String NAME_PotionRune;
    public String NAME_SplashPotionRune;
    public String NAME_LingeringPotionRune;
    public String NAME_Runememorylord;

    public String MSG_NoPerms;
    public String MSG_NoPermsTPRune;
    public String MSG_ProtectedArea;
    public String MSG_RuneSetMemory;
    public String MSG_RunehasMemory;
    public String MSG_EmptyRune;
    public String MSG_CannotTeleport;
    public String MSG_CancelTeleport;
    public String MSG_CostToUse;
    public String MSG_DeathLocationNotFound;
    public String MSG_EntityNotFound;
    public String MSG_ForbiddenWorld_use;
    public String MSG_ForbiddenWorld_tp;

    /**
     * This is read with Material.valueOf, so the key must hold an exact constant name. A missing
     * key or an unknown name throws, and that exception is not the IllegalAccessException the
     * reload command catches.
     */
    public Material ATR_RuneMaterial;
    public boolean ATR_EnableCustomModel;
    public int ATR_CustomModelID;
    public int ATR_ChestRuneSize;
    public boolean ATR_EnablePotions;
    public boolean ATR_CheckUpdate;
    public int ATR_PotionCloud_DURATION;
    public int ATR_SplashPotion_Radius;
    public int ATR_Arrow_Radius;
    public int ATR_Teleport_Radius;
    public boolean ATR_SplashPotion_ProtectedArea;
    public boolean ATR_EnablePotionReturnCloud_SPLASH;
    public boolean ATR_EnablePotionReturnCloud_LINGERING;
    public boolean ATR_EnablePotionReturnCloud_STRANGERUNE;
    public boolean ATR_AllowRuneCoordChange;
    public boolean ATR_Teleport_ProtectedArea;
    public boolean ATR_EnableDeathRune;
    public boolean ATR_EnableRuneOnBlock;
    public boolean ATR_EnableVoodooRune;
    public boolean ATR_EnableBedRune;
    public boolean ATR_RuneBreakOnUse;
    public boolean ATR_TpOnlyUser;
    public boolean ATR_TeleportMobs;
    public boolean ATR_PreventProtectedMobTP;
    public boolean ATR_DisableStStrikeFX;
    public boolean ATR_SafeTeleport;
    public int ATR_SafeTeleport_MaxBlockCheck;
    public double ATR_StSoundVolume;
    public int ATR_TeleportDelay_PLAYER;
    public int ATR_TeleportDelay_ENTITY;
    public boolean ATR_CostToUse;
    public String ATR_CostToUseType;
    public double ATR_CostToUseAmount;
    /**
     * Any field of type List gets getStringList, which gives an empty list for a missing key.
     */
    public List<String> ATR_allowedWorld;
    public List<String> ATR_forbiddenWorld;

    /**
     * Writes the default config.yml when the plugin folder has none, then sets each public field
     * from the key of its name.
     */
    public void initConfig() throws IllegalAccessException {
        plugin.saveDefaultConfig();
        FileConfiguration config = plugin.getConfig();
        // getFields returns public fields only, in no fixed order, so no field may rely on another
        // being read first.
        for (Field field : ConfigUtils.class.getFields()) {
            String key = field.getName();
            // The primitive getters return false, 0 or 0.0 when a key is absent from both the file
            // and the defaults, so a mistyped key silently gives those values.
            if (field.getType() == boolean.class) {
                field.setBoolean(this, config.getBoolean(key));
            } else if (field.getType() == int.class) {
                field.setInt(this, config.getInt(key));
            } else if (field.getType() == double.class) {
                field.setDouble(this, config.getDouble(key));
            } else if (field.getType() == Material.class) {
                field.set(this, Material.valueOf(config.getString(key)));
            } else if (field.getType() == List.class) {
                field.set(this, config.getStringList(key));
            } else {
                // All remaining fields, the String ones, take getString, which is null for a
                // missing key.
                field.set(this, config.getString(key));
            }
        }
    }
}
