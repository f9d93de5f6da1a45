// Spigot API stand-in (stubs/): a class holding event handlers.
package org.bukkit.event;

public interface Listener {
}
