/*
 * Keeps the particles shown on a screen: callers add them, call tickParticles each tick to advance
 * every particle, and get back only those not yet removed.
 */
package it.callefen.esotera.client.particles.utils;

import it.callefen.esotera.client.particles.data.AbstractParticle;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import net.minecraft.client.gui.screens.Screen;

@Data
public class ParticleContainer {
    public final List<AbstractParticle> particles = new ArrayList<>();

    public void addParticle(AbstractParticle newParticles) {
        particles.add(newParticles);
    }

    public void tickParticles(Screen screen) {
        // Finished particles are gathered first and removed after the loop, because removing
        // inside the for-each would throw ConcurrentModificationException.
        List<AbstractParticle> toRemove = new ArrayList<>();
        for (AbstractParticle particle : particles) {
            particle.tick(screen);
            if (particle.isRemoved()) {
                toRemove.add(particle);
            }
        }
        particles.removeAll(toRemove);
    }

    public void clear() {
        particles.clear();
    }
    
    /**
     * Returns the backing list itself, so changes made through it alter the container.
     */
    public List<AbstractParticle> getParticles() {
        return particles;
    }
}
