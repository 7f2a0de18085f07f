// Stand-in for the author's helper library ethecore: a dash streak following an entity (kept; drawn by nothing).
package it.callefen.ethecore.systems.vfx.engine.tasks;

import java.awt.Color;

import it.callefen.ethecore.client.ClientVFXManager;

import net.minecraft.world.entity.Entity;

public class VFXDash extends VFXTask {
    private final Entity entity;
    private final int ticks;
    private final Color core;
    private final Color edge;

    private VFXDash(Entity entity, int ticks, Color core, Color edge) {
        this.entity = entity;
        this.ticks = ticks;
        this.core = core;
        this.edge = edge;
    }

    public static VFXDash create(Entity entity, int ticks, Color core, Color edge) {
        VFXDash task = new VFXDash(entity, ticks, core, edge);
        ClientVFXManager.start(task);
        return task;
    }

    @Override
    public int getDuration() {
        return ticks;
    }
}
