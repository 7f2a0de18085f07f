// Stand-in for the author's helper library ethecore: particles drawn from a point into an entity (kept; drawn by nothing).
package it.callefen.ethecore.systems.vfx.engine.tasks;

import java.awt.Color;

import it.callefen.ethecore.client.ClientVFXManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class VFXSoulDrain extends VFXTask {
    private static final Color CORE = new Color(0xFFFFDF);
    private static final Color GLOW = new Color(0xFFE77C);
    private static final Color TRAIL = new Color(0xF5AB47);

    private final Vec3 source;
    private final Entity target;
    private final int count;
    private final int duration;
    private final Color core;
    private final Color glow;
    private final Color trail;

    private VFXSoulDrain(Vec3 source, Entity target, int count, int duration, Color core, Color glow, Color trail) {
        this.source = source;
        this.target = target;
        this.count = count;
        this.duration = duration;
        this.core = core;
        this.glow = glow;
        this.trail = trail;
    }

    public static VFXSoulDrain create(Vec3 source, Entity target, int count, int duration, Color core, Color glow, Color trail) {
        VFXSoulDrain task = new VFXSoulDrain(source, target, count, duration, core, glow, trail);
        ClientVFXManager.start(task);
        return task;
    }

    public static VFXSoulDrain create(Vec3 source, Entity target, int count, int duration) {
        return create(source, target, count, duration, CORE, GLOW, TRAIL);
    }

    @Override
    public int getDuration() {
        return duration;
    }
}
