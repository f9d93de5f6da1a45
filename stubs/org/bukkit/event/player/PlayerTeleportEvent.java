// Spigot API stand-in (stubs/): a player teleports; here only its causes.
package org.bukkit.event.player;

public class PlayerTeleportEvent {
    public enum TeleportCause { PLUGIN }
}
