// Spigot API stand-in (stubs/): a metadata value fixed when it is set.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owningPlugin;
    private final Object internalValue;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owningPlugin = owningPlugin;
        this.internalValue = value;
    }

    @Override public Object value() { return internalValue; }
    @Override public Plugin getOwningPlugin() { return owningPlugin; }
}
