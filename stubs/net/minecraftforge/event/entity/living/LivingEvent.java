// Stand-in for the host (Forge 1.20.1): the base of events about a living entity, and its per-tick event.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class LivingEvent extends EntityEvent {
    private final LivingEntity livingEntity;

    protected LivingEvent(LivingEntity entity) {
        super(entity);
        this.livingEntity = entity;
    }

    @Override
    public LivingEntity getEntity() {
        return livingEntity;
    }

    /** A living entity ticks; cancelling skips its tick. */
    @Cancelable
    public static class LivingTickEvent extends LivingEvent implements ICancellableEvent {
        public LivingTickEvent(LivingEntity entity) {
            super(entity);
        }
    }
}
