// Spigot API stand-in (stubs/): a splash potion hits an area.
package org.bukkit.event.entity;

import java.util.Map;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Cancellable;

public class PotionSplashEvent extends ProjectileHitEvent implements Cancellable {
    private boolean cancelled;

    /**
     * Affected entities are discarded, so there is no getAffectedEntities or getIntensity.
     */
    public PotionSplashEvent(ThrownPotion potion, Map<LivingEntity, Double> affectedEntities) {
        super(potion, null, null, null);
    }

    @Override
    public ThrownPotion getEntity() { return (ThrownPotion) entity; }
    public ThrownPotion getPotion() { return getEntity(); }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
