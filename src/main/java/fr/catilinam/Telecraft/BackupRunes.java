/*
 * Keeps a YAML file in the plugin's data folder that maps each chest rune's runeid to its encoded
 * stored inventory. checkBackupFile must run before saveRune, because it creates the file and
 * loads the configuration that saveRune writes into.
 */
package main.java.fr.catilinam.Telecraft;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * backup.yml keeps each chest rune's stored inventory under its runeid, encoded as in the item.
 */
public class BackupRunes {

    Telecraft plugin;
    private File backupFile;
    private YamlConfiguration backup;

    public BackupRunes(Telecraft instance) {
        plugin = instance;
    }

    public void checkBackupFile() {
        backupFile = new File(plugin.getDataFolder(), "backup.yml");
        try {
            backupFile.getParentFile().mkdirs();
            backupFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        backup = YamlConfiguration.loadConfiguration(backupFile);
    }

    public void saveRune(String runeid, String storedInventory) {
        backup.set(runeid, storedInventory);
        try {
            // Every call rewrites the whole file. A failed save is only printed.
            backup.save(backupFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
