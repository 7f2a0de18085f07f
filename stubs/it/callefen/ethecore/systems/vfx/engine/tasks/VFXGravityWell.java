// Stand-in for the author's helper library ethecore: a short pull-in swirl at a point (kept; drawn by nothing).
package it.callefen.ethecore.systems.vfx.engine.tasks;

import it.callefen.ethecore.client.ClientVFXManager;

import net.minecraft.world.phys.Vec3;

public class VFXGravityWell extends VFXTask {
    private static final int DURATION = 30;
    private final Vec3 center;

    private VFXGravityWell(Vec3 center) {
        this.center = center;
    }

    public static VFXGravityWell create(Vec3 center) {
        VFXGravityWell task = new VFXGravityWell(center);
        ClientVFXManager.start(task);
        return task;
    }

    @Override
    public int getDuration() {
        return DURATION;
    }
}
