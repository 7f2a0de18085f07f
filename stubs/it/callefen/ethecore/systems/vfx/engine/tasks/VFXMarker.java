// Stand-in for the author's helper library ethecore: a marker over an entity (kept; drawn by nothing).
package it.callefen.ethecore.systems.vfx.engine.tasks;

import java.awt.Color;

import it.callefen.ethecore.client.ClientVFXManager;

import net.minecraft.world.entity.Entity;

public class VFXMarker extends VFXTask {
    private final Entity target;
    private final Color color;
    private final int ticks;

    private VFXMarker(Entity target, Color color, int ticks) {
        this.target = target;
        this.color = color;
        this.ticks = ticks;
    }

    public static VFXMarker create(Entity target, Color color, int ticks) {
        VFXMarker task = new VFXMarker(target, color, ticks);
        ClientVFXManager.start(task);
        return task;
    }

    @Override
    public int getDuration() {
        return ticks;
    }
}
