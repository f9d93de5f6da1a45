// Spigot API stand-in (stubs/): a configuration of top-level keys, with defaults.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();
    protected final Map<String, Object> defaults = new LinkedHashMap<>();

    /**
     * Paths are flat map keys here; Spigot splits them on dots into nested sections.
     */
    public Object get(String path) { return values.containsKey(path) ? values.get(path) : defaults.get(path); }
    public void set(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }
    public boolean isSet(String path) { return values.containsKey(path); }
    public void addDefault(String path, Object value) { defaults.put(path, value); }
    /**
     * The deep flag is ignored and nested sections are not expanded.
     */
    public Map<String, Object> getValues(boolean deep) { return new LinkedHashMap<>(values); }

    public String getString(String path) {
        Object val = get(path);
        return val != null ? val.toString() : null;
    }

    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean ? (Boolean) get(path) : def; }
    public int getInt(String path) { return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0; }
    public double getDouble(String path) { return get(path) instanceof Number ? ((Number) get(path)).doubleValue() : 0; }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List) {
            for (Object o : (List<?>) get(path)) {
                result.add(String.valueOf(o));
            }
        }
        return result;
    }
}
