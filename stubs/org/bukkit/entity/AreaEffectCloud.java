// Spigot API stand-in (stubs/): a lingering potion's cloud.
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.potion.PotionEffect;

public interface AreaEffectCloud extends Entity {
    int getDuration();
    void setDuration(int duration);
    void setWaitTime(int waitTime);
    void setDurationOnUse(int duration);
    float getRadius();
    void setRadius(float radius);
    void setRadiusPerTick(float radius);
    void setColor(Color color);
    boolean addCustomEffect(PotionEffect effect, boolean overwrite);
    boolean hasCustomEffects();
    void clearCustomEffects();
}
