// Spigot API stand-in (stubs/): an event that the plugin manager hands to listeners.
package org.bukkit.event;

public abstract class Event {
}
