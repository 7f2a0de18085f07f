// Stand-in for the host (Forge 1.20.1): an explosion starts (cancellable) or detonates (its lists can be changed).
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    protected ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() {
        return level;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    @Cancelable
    public static class Start extends ExplosionEvent implements ICancellableEvent {
        public Start(Level level, Explosion explosion) {
            super(level, explosion);
        }
    }

    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entityList;

        public Detonate(Level level, Explosion explosion, List<Entity> entityList) {
            super(level, explosion);
            this.entityList = entityList;
        }

        /** The blocks the explosion will break (the list itself: removing an entry spares it). */
        public List<BlockPos> getAffectedBlocks() {
            return getExplosion().m_46081_();
        }

        /** The entities the explosion will hurt (the list itself). */
        public List<Entity> getAffectedEntities() {
            return entityList;
        }
    }
}
