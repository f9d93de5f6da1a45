// Spigot API stand-in (stubs/): the context handed to a PersistentDataType.
package org.bukkit.persistence;

public interface PersistentDataAdapterContext {
}
