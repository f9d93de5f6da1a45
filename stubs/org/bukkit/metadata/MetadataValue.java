// Spigot API stand-in (stubs/): a value that a plug-in set on a block or entity.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();
    Plugin getOwningPlugin();
}
