// Stand-in for the author's helper library ethecore: motes orbiting an entity (kept; drawn by nothing).
package it.callefen.ethecore.systems.vfx.engine.tasks;

import java.awt.Color;

import it.callefen.ethecore.client.ClientVFXManager;

import net.minecraft.world.entity.Entity;

public class VFXOrbit extends VFXTask {
    private final Entity entity;
    private final int count;
    private final double radius;
    private final double height;
    private final double speed;
    private final int ticks;
    private final Color core;
    private final Color glow;

    private VFXOrbit(Entity entity, int count, double radius, double height, double speed, int ticks, Color core, Color glow) {
        this.entity = entity;
        this.count = count;
        this.radius = radius;
        this.height = height;
        this.speed = speed;
        this.ticks = ticks;
        this.core = core;
        this.glow = glow;
    }

    public static VFXOrbit create(Entity entity, int count, double radius, double height, double speed, int ticks, Color core, Color glow) {
        VFXOrbit task = new VFXOrbit(entity, count, radius, height, speed, ticks, core, glow);
        ClientVFXManager.start(task);
        return task;
    }

    @Override
    public int getDuration() {
        return ticks;
    }
}
