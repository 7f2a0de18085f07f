// Stand-in for the host (Forge 1.20.1): whether a player's hit is critical: ALLOW forces a crit, DENY prevents it, DEFAULT keeps the game's choice; the multiplier may be changed.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

@Event.HasResult
public class CriticalHitEvent extends PlayerEvent {
    private float damageModifier;
    private final float oldDamageModifier;
    private final Entity target;
    private final boolean vanillaCritical;

    public CriticalHitEvent(Player player, Entity target, float damageModifier, boolean vanillaCritical) {
        super(player);
        this.target = target;
        this.damageModifier = damageModifier;
        this.oldDamageModifier = damageModifier;
        this.vanillaCritical = vanillaCritical;
    }

    public Entity getTarget() {
        return target;
    }

    public void setDamageModifier(float mod) {
        this.damageModifier = mod;
    }

    public float getDamageModifier() {
        return damageModifier;
    }

    public float getOldDamageModifier() {
        return oldDamageModifier;
    }

    public boolean isVanillaCritical() {
        return vanillaCritical;
    }
}
