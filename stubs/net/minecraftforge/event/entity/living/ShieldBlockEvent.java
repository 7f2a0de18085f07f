// Stand-in for the host (Forge 1.20.1): a raised shield blocks damage; the blocked amount and shield wear may be changed; cancelling lets the damage through.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.neoforged.bus.api.ICancellableEvent;

@Cancelable
public class ShieldBlockEvent extends LivingEvent implements ICancellableEvent {
    private final DamageSource source;
    private final float originalBlocked;
    private float dmgBlocked;
    private boolean shieldTakesDamage = true;

    public ShieldBlockEvent(LivingEntity blocker, DamageSource source, float blocked) {
        super(blocker);
        this.source = source;
        this.originalBlocked = blocked;
        this.dmgBlocked = blocked;
    }

    public DamageSource getDamageSource() {
        return source;
    }

    public float getOriginalBlockedDamage() {
        return originalBlocked;
    }

    public float getBlockedDamage() {
        return dmgBlocked;
    }

    public void setBlockedDamage(float blocked) {
        this.dmgBlocked = Math.max(0.0F, Math.min(originalBlocked, blocked));
    }

    public boolean shieldTakesDamage() {
        return shieldTakesDamage;
    }

    public void setShieldTakesDamage(boolean damage) {
        this.shieldTakesDamage = damage;
    }
}
