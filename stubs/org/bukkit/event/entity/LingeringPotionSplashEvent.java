// Spigot API stand-in (stubs/): a lingering potion hits and leaves a cloud.
package org.bukkit.event.entity;

import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Cancellable;

public class LingeringPotionSplashEvent extends ProjectileHitEvent implements Cancellable {
    private boolean cancelled;
    private final AreaEffectCloud entity;

    public LingeringPotionSplashEvent(ThrownPotion potion, AreaEffectCloud entity) {
        // The hit entity, block and face are always null here, whatever the potion struck.
        super(potion, null, null, null);
        this.entity = entity;
    }

    @Override
    public ThrownPotion getEntity() { return (ThrownPotion) super.getEntity(); }
    public AreaEffectCloud getAreaEffectCloud() { return entity; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
