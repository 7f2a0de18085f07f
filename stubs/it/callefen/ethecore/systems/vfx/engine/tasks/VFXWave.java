// Stand-in for the author's helper library ethecore: an expanding ring of particles, set up with a builder (kept; drawn by nothing).
package it.callefen.ethecore.systems.vfx.engine.tasks;

import java.util.function.BiFunction;

import it.callefen.ethecore.client.ClientVFXManager;
import it.callefen.ethecore.systems.vfx.engine.data.Easing;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

public class VFXWave extends VFXTask {
    private Vec3 pos = Vec3.f_82478_;
    private double startRadius;
    private double endRadius = 1.0;
    private int time = 10;
    private int steps = 16;
    private double speed;
    private Easing ease = Easing.LINEAR;
    private BiFunction<Vec3, Vec3, ParticleOptions> particle;
    private BiFunction<Vec3, Vec3, ParticleOptions> smoke;

    private VFXWave() {}

    public static VFXWave create() {
        return new VFXWave();
    }

    public VFXWave pos(Vec3 pos) {
        this.pos = pos;
        return this;
    }

    public VFXWave radius(double startRadius, double endRadius) {
        this.startRadius = startRadius;
        this.endRadius = endRadius;
        return this;
    }

    public VFXWave time(int time) {
        this.time = time;
        return this;
    }

    public VFXWave steps(int steps) {
        this.steps = steps;
        return this;
    }

    public VFXWave speed(double speed) {
        this.speed = speed;
        return this;
    }

    public VFXWave ease(Easing ease) {
        this.ease = ease;
        return this;
    }

    public VFXWave particle(BiFunction<Vec3, Vec3, ParticleOptions> particle) {
        this.particle = particle;
        return this;
    }

    public VFXWave smoke(BiFunction<Vec3, Vec3, ParticleOptions> smoke) {
        this.smoke = smoke;
        return this;
    }

    public VFXWave start() {
        ClientVFXManager.start(this);
        return this;
    }

    @Override
    public int getDuration() {
        return time;
    }
}
