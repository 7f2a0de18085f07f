// Stand-in for the author's helper library ethecore: particles flying from one point to another, set up with a builder.
// Nothing is drawn; each particle "arrives" after its flight time and the arrival callback runs.
package it.callefen.ethecore.systems.vfx.engine.tasks;

import java.util.function.BiFunction;
import java.util.function.Consumer;

import it.callefen.ethecore.client.ClientVFXManager;
import it.callefen.ethecore.systems.vfx.engine.data.Easing;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

public class VFXFlow extends VFXTask {
    private Vec3 from = Vec3.f_82478_;
    private Vec3 to = Vec3.f_82478_;
    private double liftHeight;
    private int liftTicks;
    private double arc;
    private double swirlRadius;
    private double swirlTurns;
    private int count = 1;
    private int stagger;
    private int flightTime = 20;
    private double step;
    private Easing ease = Easing.LINEAR;
    private BiFunction<Vec3, Float, ParticleOptions> particle;
    private BiFunction<Vec3, Float, ParticleOptions> trail;
    private Consumer<Vec3> onArrival;

    private VFXFlow() {}

    public static VFXFlow create() {
        return new VFXFlow();
    }

    public VFXFlow from(Vec3 from) {
        this.from = from;
        return this;
    }

    public VFXFlow to(Vec3 to) {
        this.to = to;
        return this;
    }

    public VFXFlow lift(double height, int ticks) {
        this.liftHeight = height;
        this.liftTicks = ticks;
        return this;
    }

    public VFXFlow arc(double arc) {
        this.arc = arc;
        return this;
    }

    public VFXFlow swirl(double radius, double turns) {
        this.swirlRadius = radius;
        this.swirlTurns = turns;
        return this;
    }

    public VFXFlow count(int count) {
        this.count = Math.max(1, count);
        return this;
    }

    public VFXFlow stagger(int stagger) {
        this.stagger = Math.max(0, stagger);
        return this;
    }

    public VFXFlow flightTime(int flightTime) {
        this.flightTime = Math.max(1, flightTime);
        return this;
    }

    public VFXFlow step(double step) {
        this.step = step;
        return this;
    }

    public VFXFlow ease(Easing ease) {
        this.ease = ease;
        return this;
    }

    public VFXFlow particle(BiFunction<Vec3, Float, ParticleOptions> particle) {
        this.particle = particle;
        return this;
    }

    public VFXFlow trail(BiFunction<Vec3, Float, ParticleOptions> trail) {
        this.trail = trail;
        return this;
    }

    public VFXFlow onArrival(Consumer<Vec3> onArrival) {
        this.onArrival = onArrival;
        return this;
    }

    public VFXFlow start() {
        ClientVFXManager.start(this);
        return this;
    }

    /** Particle i leaves at i * stagger and lands flightTime (plus the lift) later. */
    private int arrivalTick(int i) {
        return i * stagger + liftTicks + flightTime;
    }

    @Override
    public int getDuration() {
        return arrivalTick(count - 1);
    }

    @Override
    protected void onTick(int age) {
        if (onArrival == null) return;
        for (int i = 0; i < count; i++) {
            if (arrivalTick(i) == age) onArrival.accept(to);
        }
    }
}
