// Spigot stand-in (stubs/): a persistent data container; stores through toPrimitive, reads through fromPrimitive.
package standin;

import java.io.Serializable;
import java.util.TreeMap;
import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class DataContainer implements PersistentDataContainer, PersistentDataAdapterContext, Serializable {
    private final TreeMap<String, Object> values = new TreeMap<>();

    /**
     * With the primitive types a null value is stored and then reads back as absent, unlike
     * Spigot, which throws on a null value.
     */
    @Override
    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        values.put(key.toString(), type.toPrimitive(value, this));
    }

    @Override
    public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
        return type.getPrimitiveType().isInstance(values.get(key.toString()));
    }

    @Override
    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        Object primitive = values.get(key.toString());
        if (primitive == null) {
            return null;
        }
        if (!type.getPrimitiveType().isInstance(primitive)) {
            throw new IllegalArgumentException("The found tag instance (" + primitive.getClass().getSimpleName() + ") cannot store " + type.getPrimitiveType().getSimpleName());
        }
        return type.fromPrimitive(type.getPrimitiveType().cast(primitive), this);
    }
}
