// Spigot stand-in (stubs/): metadata kept per key and plug-in, for blocks and entities.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;

public abstract class Metadata implements Metadatable {
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    @Override
    public void setMetadata(String key, MetadataValue value) {
        // A null value is added when the key has no values yet; Bukkit rejects a null value.
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    @Override public List<MetadataValue> getMetadata(String key) { return new ArrayList<>(metadata.getOrDefault(key, List.of())); }
    @Override public boolean hasMetadata(String key) { return !getMetadata(key).isEmpty(); }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        if (metadata.containsKey(key)) {
            metadata.get(key).removeIf(v -> v.getOwningPlugin() == owningPlugin);
        }
    }
}
