/*
 * Spawns short client-side visual effects such as slashes, beams, trails, bursts and rings from
 * positions and entities, using three routes. Some methods emit particles directly through a
 * level's m_6493_. Some queue SlashData, BeamData or FogData objects in ClientVFXManager. Others
 * configure and start engine tasks such as VFXFlow, VFXWave, VFXDelay and VFXDash. Methods that
 * take a Level return early unless its f_46443_ is true; the rest read
 * Minecraft.m_91087_().f_91073_ and skip their particle work when it is null. The only shared
 * state is the final colour palette, and several methods are built from others, for example
 * spawnSlash, spawnShockwave and the ore-extraction helpers.
 */
package it.callefen.esotera.utils;

import it.callefen.ethecore.client.ClientVFXManager;
import it.callefen.ethecore.systems.particles.data.GlowSmokeParticleData;
import it.callefen.ethecore.systems.particles.data.GlowingParticleData;
import it.callefen.ethecore.systems.vfx.data.BeamData;
import it.callefen.ethecore.systems.vfx.data.FogData;
import it.callefen.ethecore.systems.vfx.data.SlashData;
import it.callefen.ethecore.systems.vfx.engine.data.Easing;
import it.callefen.ethecore.systems.vfx.engine.tasks.VFXDash;
import it.callefen.ethecore.systems.vfx.engine.tasks.VFXDelay;
import it.callefen.ethecore.systems.vfx.engine.tasks.VFXFlow;
import it.callefen.ethecore.systems.vfx.engine.tasks.VFXGravityWell;
import it.callefen.ethecore.systems.vfx.engine.tasks.VFXMarker;
import it.callefen.ethecore.systems.vfx.engine.tasks.VFXOrbit;
import it.callefen.ethecore.systems.vfx.engine.tasks.VFXSoulDrain;
import it.callefen.ethecore.systems.vfx.engine.tasks.VFXWave;
import it.callefen.ethecore.utils.RandomUtils;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ParticleUtils {

    /**
     * Shared palette grouped by name prefix; the SOURCE_ tones are reused by most effects, while
     * the other pairs serve the blood, frost and dodge effects.
     */
    private static final Color SOURCE_PALE = new Color(0xFFFFDF);
    private static final Color SOURCE_GOLD = new Color(0xFFE77C);
    private static final Color SOURCE_AMBER = new Color(0xF5AB47);
    private static final Color SOURCE_BRONZE = new Color(0xB25F29);
    private static final Color BLOOD_BRIGHT = new Color(0xC41422);
    private static final Color BLOOD_DARK   = new Color(0x3B0408);
    private static final Color ICE_LIGHT = new Color(0xDFF9FF);
    private static final Color ICE_BLUE  = new Color(0x6BD4FF);
    private static final Color DODGE_VIOLET = new Color(0x9A64FF);
    private static final Color DODGE_PALE   = new Color(0xDCC7FF);

    public static void spawnSoulDrain(Vec3 sourcePos, Entity target) {
        // Entity target overload: hands the work to VFXSoulDrain with fixed numeric settings and
        // its own default colours, unlike the Vec3 overload further down, which builds a VFXFlow.
        VFXSoulDrain.create(sourcePos, target, 28, 45);
    }

    public static void spawnLifeDrain(Vec3 from, Entity target) {
        // Same task as spawnSoulDrain with smaller numeric settings and an explicit three-colour
        // set, so the drain reads as blood instead of the default palette.
        VFXSoulDrain.create(from, target, 16, 26, BLOOD_BRIGHT, new Color(0x7A0A14), SOURCE_PALE);
    }

    public static void spawnGravityWell(Vec3 targetBlockPos) {
        VFXGravityWell.create(targetBlockPos);
    }

    public static void spawnSpatialSlash(Entity player) {
        // Uses the same tilt, colours, radius and duration as spawnSpatialSlash(Vec3, Vec3),
        // reading both vectors from the entity at call time.
        spawnSlash(player.m_146892_(), player.m_20154_(), 38f, false, SOURCE_PALE, SOURCE_GOLD, 2.6f, 7);
    }

    /**
     * Builds one SlashData in front of the eye, tilted tilt degrees about the look axis; flip
     * turns the slash normal the other way, which is how the follow-up slashes in the combo
     * methods mirror the first.
     */
    public static void spawnSlash(Vec3 eye, Vec3 lookDir, float tilt, boolean flip, Color core, Color edge, float radius, int ticks) {
        Vec3 look = lookDir.m_82541_();
        Vec3 worldUp = new Vec3(0, 1, 0);
        // The world up vector (0, 1, 0) is combined with the look vector here to get a sideways
        // axis that does not depend on where the entity faces.
        Vec3 right = look.m_82537_(worldUp).m_82541_();
        // When m_82556_ of that axis is under 0.001, the look has no usable sideways component, so
        // a fixed axis is used to keep up and norm from being derived from a degenerate vector.
        if (right.m_82556_() < 0.001) right = new Vec3(1, 0, 0);
        Vec3 up = right.m_82537_(look).m_82541_();
        // The slash sits 1.5 along the look and 0.15 below it along up, so it appears just ahead
        // of the eye and slightly low.
        Vec3 pos = eye.m_82549_(look.m_82490_(1.5)).m_82546_(up.m_82490_(0.15));
        double rad = Math.toRadians(tilt);
        // norm weights up by cos(tilt) and right by sin(tilt): tilt 0 gives pure up, 90 gives pure
        // right, and 38 gives roughly 0.79 up plus 0.62 right.
        Vec3 norm = up.m_82490_(Math.cos(rad)).m_82549_(right.m_82490_(Math.sin(rad))).m_82541_();
        if (flip) norm = norm.m_82490_(-1);
        // 0.6 and 170f are fixed for every slash; only radius, colours and ticks vary per caller.
        ClientVFXManager.add(new SlashData(pos, look, norm, 0.6f, radius, 170f, core, edge, ticks));
    }

    /**
     * Two mirrored slashes: -38 with flip reflects the first slash's 38, and the second is delayed
     * by 2 so the two read as a sequence.
     */
    public static void spawnDoubleSlash(Entity player) {
        spawnSlash(player.m_146892_(), player.m_20154_(), 38f,  false, SOURCE_PALE, SOURCE_GOLD,  2.6f, 6);
        // The delayed slash re-reads the eye and look vectors when it runs, so it follows the
        // entity's movement during the delay.
        VFXDelay.run(2, () -> {
            // Skips the follow-up when m_6084_() returns false by the time the delay ends.
            if (!player.m_6084_()) return;
            spawnSlash(player.m_146892_(), player.m_20154_(), -38f, true,  SOURCE_PALE, SOURCE_AMBER, 2.7f, 6);
        });
    }

    /**
     * Three slashes at delays 0, 2 and 4 sweep the tilt from -20 through 14 to 42, alternating
     * flip and growing the radius slightly, so the cuts fan across the view.
     */
    public static void spawnVortexSlash(Entity player) {
        spawnSlash(player.m_146892_(), player.m_20154_(), -20f, false, SOURCE_PALE, SOURCE_GOLD,  3.1f, 6);
        VFXDelay.run(2, () -> {
            if (!player.m_6084_()) return;
            spawnSlash(player.m_146892_(), player.m_20154_(),  14f, true,  SOURCE_PALE, SOURCE_AMBER, 3.2f, 6);
        });
        // Same guard as the second slash; each delayed step checks m_6084_() on its own, so a
        // later step can be dropped while an earlier one already ran.
        VFXDelay.run(4, () -> {
            if (!player.m_6084_()) return;
            spawnSlash(player.m_146892_(), player.m_20154_(),  42f, false, SOURCE_PALE, SOURCE_GOLD,  3.2f, 6);
        });
    }

    public static void spawnDash(Entity entity, int ticks) {
        // Without a level nothing is spawned at all, including the VFXDash task below.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        // The smoke starts at 0.4 of m_20206_() above the entity position.
        Vec3 pos = entity.m_20182_().m_82520_(0, entity.m_20206_() * 0.4, 0);
        // back is the look direction scaled by -0.2 and becomes each puff's velocity, so the smoke
        // drifts opposite the dash direction.
        Vec3 back = entity.m_20154_().m_82541_().m_82490_(-0.2);
        for (int i = 0; i < 10; i++) {
            // Each offset is in [-0.3, 0.3) per axis, scattering 10 puffs in a small cube around
            // the start point.
            double rx = (RandomUtils.random().nextDouble() - 0.5) * 0.6;
            double ry = (RandomUtils.random().nextDouble() - 0.5) * 0.6;
            double rz = (RandomUtils.random().nextDouble() - 0.5) * 0.6;
            // The y velocity is a fixed 0.02 in place of back's y component, so the puffs always
            // rise a little whatever the pitch.
            level.m_6493_(new GlowSmokeParticleData(SOURCE_BRONZE.getRGB(), 0.34f, 12, 0.020f, 1.5f, false, true, false), true, pos.f_82479_ + rx, pos.f_82480_ + ry, pos.f_82481_ + rz, back.f_82479_, 0.02, back.f_82481_);
        }
        VFXDash.create(entity, ticks, SOURCE_GOLD, SOURCE_AMBER);
    }

    /**
     * Five droplets from one point; velocities are random per droplet, and the same pos is used
     * for all of them.
     */
    public static void spawnBlood(Level level, Vec3 pos) {
        // Does nothing unless level.f_46443_ is true; the same guard opens every Level-taking
        // method here.
        if (!level.f_46443_) return;
        RandomSource rnd = level.f_46441_;
        for (int i = 0; i < 5; i++) {
            double vx = (rnd.m_188500_() - 0.5) * 0.18;
            // Upward speed is in [0.06, 0.20), so every droplet starts moving up before the
            // particle's own settings take over.
            double vy = 0.06 + rnd.m_188500_() * 0.14;
            double vz = (rnd.m_188500_() - 0.5) * 0.18;
            // Indices 0 and 1 use the dark tone and 2 to 4 the bright one, a fixed 2:3 split with
            // no randomness.
            Color col = i < 2 ? BLOOD_DARK : BLOOD_BRIGHT;
            // Size is in [0.11, 0.18).
            float size = 0.11f + rnd.m_188501_() * 0.07f;
            level.m_6493_(new GlowingParticleData(col.getRGB(), size, 16, 0.03f, 0.95f, false, true, true), true, pos.f_82479_, pos.f_82480_, pos.f_82481_, vx, vy, vz);
        }
    }

    public static void spawnShockwave(Vec3 pos, float radius) {
        // Returns before building the wave when no client level is loaded; spawnUndying relies on
        // this and still queues its beam and fog in that case.
        if (Minecraft.m_91087_().f_91073_ == null) return;
        // The wave is lifted 0.12 above pos, grows from radius 0.4 to the given radius with
        // OUT_CUBIC easing, and emits a pale glow plus amber smoke per step.
        VFXWave.create().pos(pos.m_82520_(0, 0.12, 0)).radius(0.4, radius).time(7).steps(26).speed(0.06).ease(Easing.OUT_CUBIC).particle((p, dir) -> new GlowingParticleData(SOURCE_PALE, 0.22f, 6, 0.02f)).smoke((p, dir) -> new GlowSmokeParticleData(SOURCE_AMBER.getRGB(), 0.28f, 10, 0.015f, 1.4f, false, true, false)).start();
    }

    public static void spawnArcaneOrbit(Entity entity, int count, int ticks) {
        // The orbit height is 0.55 of the entity's m_20206_(), read once here, so a later change
        // to that value does not move an already started orbit.
        VFXOrbit.create(entity, count, 1.15, entity.m_20206_() * 0.55, 0.26, ticks, SOURCE_PALE, SOURCE_GOLD);
    }

    /**
     * Fills the gap between the arrow's previous coordinates (f_19854_ to f_19856_) and its
     * current position with evenly spaced glows, so fast arrows leave a continuous line.
     */
    public static void spawnArrowTrail(Entity arrow, Color color, boolean smoke) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Vec3 from = new Vec3(arrow.f_19854_, arrow.f_19855_, arrow.f_19856_);
        Vec3 to   = arrow.m_20182_();
        double dist = from.m_82554_(to);
        // Roughly one particle per 0.22 blocks: a distance of 1.0 gives ceil(4.55) = 5 steps, and
        // zero distance still gives 1 step through the max.
        int steps = Math.max(1, (int)Math.ceil(dist / 0.22));

        for (int i = 0; i < steps; i++) {
            // i runs from 0 to steps - 1, so fractions are 0, 0.2, …, 0.8 for 5 steps; the current
            // position itself is not emitted and is covered by the next call's starting point.
            Vec3 p = from.m_165921_(to, (double)i / (double)steps);

            level.m_6493_(
                    new GlowingParticleData(color, 0.16f, 6, 0.02f),
                    true,
                    p.f_82479_, p.f_82480_, p.f_82481_,
                    0.0, 0.0, 0.0
            );

            // Smoke only on even steps halves its density; with 5 steps, steps 0, 2 and 4 get
            // smoke.
            if (smoke && (i % 2) == 0) {
                level.m_6493_(
                        new GlowSmokeParticleData(color.getRGB(), 0.18f, 9, 0.01f, 1.3f, false, true, false),
                        true,
                        p.f_82479_, p.f_82480_, p.f_82481_,
                        0.0, 0.01, 0.0
                );
            }
        }
    }

    /**
     * A frost burst of 14 random-velocity shards in two tones, followed by 5 slow ice-blue smoke
     * puffs from the same point.
     */
    public static void spawnFrostHit(Level level, Vec3 pos) {
        if (!level.f_46443_) return;
        RandomSource rnd = level.f_46441_;

        for (int i = 0; i < 14; i++) {
            double vx = (rnd.m_188500_() - 0.5) * 0.26;
            double vy = 0.05 + rnd.m_188500_() * 0.16;
            double vz = (rnd.m_188500_() - 0.5) * 0.26;
            // Each shard picks its tone with m_188499_(), so the light and blue mix varies from
            // hit to hit.
            Color col = rnd.m_188499_() ? ICE_LIGHT : ICE_BLUE;

            level.m_6493_(
                    new GlowingParticleData(col.getRGB(), 0.18f, 14, 0.04f, 0.95f, false, true, true),
                    true,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    vx, vy, vz
            );
        }
        // Smoke drifts sideways by at most 0.04 per axis and rises at a fixed 0.03, so it lingers
        // near the hit.
        for (int i = 0; i < 5; i++) {
            level.m_6493_(
                    new GlowSmokeParticleData(ICE_BLUE.getRGB(), 0.30f, 14, 0.015f, 1.4f, false, true, false),
                    true,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    (rnd.m_188500_() - 0.5) * 0.08, 0.03, (rnd.m_188500_() - 0.5) * 0.08
            );
        }
    }

    /**
     * A ring of 8 sparks at the start point plus a beam from start to end.
     */
    public static void spawnRicochet(Vec3 from, Vec3 to) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Only the sparks need the level; the beam below is queued even when the level is null.
        if (level != null) {
            for (int i = 0; i < 8; i++) {
                // 8 evenly spaced directions, 45 degrees apart, each with horizontal speed 0.12.
                double a = (Math.PI * 2.0) * i / 8.0;
                level.m_6493_(
                        new GlowingParticleData(SOURCE_PALE, 0.20f, 7, 0.03f),
                        true,
                        from.f_82479_, from.f_82480_, from.f_82481_,
                        Math.cos(a) * 0.12, 0.04, Math.sin(a) * 0.12
                );
            }
        }

        ClientVFXManager.add(new BeamData(
                from, to,
                SOURCE_PALE, SOURCE_GOLD,
                0.09f, 7,
                BeamData.BeamStyle.CROSS_LATERAL,
                1.0f, 0.85f,
                false
        ));
    }

    /**
     * A fading beam followed by a line of particles that includes both ends.
     */
    public static void spawnEchoTrail(Vec3 from, Vec3 to) {
        // Queued before the level check, so the beam still appears when the particle pass is
        // skipped.
        ClientVFXManager.add(new BeamData(
                from, to,
                SOURCE_PALE, ICE_BLUE,
                0.14f, 10,
                BeamData.BeamStyle.FADING,
                0.65f, 0.0f,
                false
        ));

        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        double dist = from.m_82554_(to);
        // Two particles per block, clamped to 4 through 28: a distance of 1 gives 4, 10 gives 20,
        // and 20 gives the cap of 28.
        int steps = Math.max(4, Math.min(28, (int)(dist * 2.0)));

        // The loop uses <=, so it emits steps + 1 particles with i / steps ending at exactly 1,
        // placing the last one on to.
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_165921_(to, (double)i / (double)steps);
            level.m_6493_(
                    new GlowingParticleData(ICE_LIGHT, 0.14f, 8, 0.01f),
                    true,
                    p.f_82479_, p.f_82480_, p.f_82481_,
                    0.0, 0.005, 0.0
            );
        }
    }

    public static void spawnMark(Entity target, Color color, int ticks) {
        VFXMarker.create(target, color, ticks);
    }

    /**
     * Marks an entity with a vertical beam through its bounding box and a crossbar at its centre,
     * red and amber when hostile and ice tones otherwise.
     */
    public static void highlightMob(Entity target, boolean hostile) {
        AABB box = target.m_20191_();
        Vec3 mid = box.m_82399_();
        // Half of (f_82291_ - f_82288_), floored at 0.25: a box difference of 0.6 gives 0.3, and
        // anything under 0.5 gives 0.25, so small mobs still get a visible mark.
        double halfW = Math.max(0.25, (box.f_82291_ - box.f_82288_) * 0.5);

        Color main = hostile ? BLOOD_BRIGHT : ICE_LIGHT;
        Color edge = hostile ? SOURCE_AMBER : ICE_BLUE;

        // The vertical beam runs from box.f_82289_ to box.f_82292_ at the centre's first and third
        // coordinates, with a width of 0.55 × halfW, for example 0.165 when halfW is 0.3.
        ClientVFXManager.add(new BeamData(
                new Vec3(mid.f_82479_, box.f_82289_, mid.f_82481_),
                new Vec3(mid.f_82479_, box.f_82292_, mid.f_82481_),
                main, edge,
                (float)(halfW * 0.55),
                12,
                BeamData.BeamStyle.CROSS_LATERAL,
                0.85f, 0.85f,
                true
        ));

        // The crossbar spans ±halfW along the first coordinate through the centre, with a fixed
        // 0.10 width.
        ClientVFXManager.add(new BeamData(
                mid.m_82520_(-halfW, 0, 0),
                mid.m_82520_( halfW, 0, 0),
                main, edge,
                0.10f, 12,
                BeamData.BeamStyle.CROSS_LATERAL,
                0.75f, 0.75f,
                true
        ));
    }

    public static void spawnUndying(Vec3 pos) {
        // beam alto + fog + shockwave
        ClientVFXManager.add(new BeamData(
                pos, pos.m_82520_(0, 7.5, 0),
                SOURCE_PALE, BLOOD_BRIGHT,
                0.90f, 18,
                BeamData.BeamStyle.CROSS_LATERAL,
                0.95f, 0.0f,
                false
        ));

        // The fog is lifted 0.2 above pos and has a fixed radius of 2.5.
        ClientVFXManager.add(new FogData(
                pos.m_82520_(0, 0.2, 0),
                2.5f,
                BLOOD_BRIGHT, SOURCE_GOLD,
                32
        ));

        // Goes through spawnShockwave, so the wave alone is skipped when no client level exists,
        // while the beam and fog above are already queued.
        spawnShockwave(pos, 3.6f);
    }

    public static void spawnDodge(Level level, Vec3 pos) {
        if (!level.f_46443_) return;
        RandomSource rnd = level.f_46441_;

        // Six violet puffs spread ±0.3 sideways and 0 to 1.4 upward; their sideways speed is 0.15
        // × the offset, so each puff drifts away from the centre.
        for (int i = 0; i < 6; i++) {
            double rx = (rnd.m_188500_() - 0.5) * 0.6;
            double ry = rnd.m_188500_() * 1.4;
            double rz = (rnd.m_188500_() - 0.5) * 0.6;

            level.m_6493_(
                    new GlowSmokeParticleData(DODGE_VIOLET.getRGB(), 0.28f, 12, 0.02f, 1.5f, false, true, false),
                    true,
                    pos.f_82479_ + rx, pos.f_82480_ + ry, pos.f_82481_ + rz,
                    rx * 0.15, 0.02, rz * 0.15
            );
        }

        // Then a ring of 10 pale sparks, 36 degrees apart, at 0.9 above pos and with speed 0.14.
        for (int i = 0; i < 10; i++) {
            double a = (Math.PI * 2.0) * i / 10.0;
            level.m_6493_(
                    new GlowingParticleData(DODGE_PALE, 0.18f, 10, 0.03f),
                    true,
                    pos.f_82479_, pos.f_82480_ + 0.9, pos.f_82481_,
                    Math.cos(a) * 0.14, 0.02, Math.sin(a) * 0.14
            );
        }
    }


    /**
     * Runs a lift burst at the source and then a VFXFlow of gold particles to the target that ends
     * in an absorb flash; the flow's own settings govern the arc, swirl, stagger and timing.
     */
    public static void spawnOreExtraction(Vec3 centerPos, Vec3 targetPos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        // Lift burst at the source
        spawnLiftBurst(level, centerPos);

        // Particles flying to target
        VFXFlow.create()
                .from(centerPos)
                .to(targetPos)
                .lift(1.1, 4)
                .arc(1.5)
                .swirl(0.4, 2.5)
                .count(4)
                .stagger(1)
                .flightTime(12)
                .step(0.06)
                .ease(Easing.IN_CUBIC)
                .particle((pos, progress) -> {
                    // Size shrinks linearly with progress: 0.28 at progress 0 and 0.28 × 0.6 =
                    // 0.168 at progress 1.
                    float size = 0.28f * (1.0f - progress * 0.4f);
                    return new GlowingParticleData(SOURCE_GOLD, size, 5, 0.05f);
                })
                .trail((pos, progress) -> {
                    // The trail ignores both position and progress, so every trail puff is
                    // identical.
                    return new GlowSmokeParticleData(SOURCE_AMBER.getRGB(), 0.32f, 8, 0.01f, 1.6f, false, true, false);
                })
                .onArrival(pos -> spawnAbsorbFlash(level, pos))
                .start();
    }

    /**
     * Eight pale sparks at the source height, spread ±0.15 sideways, each rising at 0.08 to 0.14
     * with no sideways speed.
     */
    private static void spawnLiftBurst(Level level, Vec3 center) {
        for (int i = 0; i < 8; i++) {
            double rx = (RandomUtils.random().nextDouble() - 0.5) * 0.3;
            double rz = (RandomUtils.random().nextDouble() - 0.5) * 0.3;
            level.m_6493_(new GlowingParticleData(SOURCE_PALE, 0.22f, 6, 0.02f), true, center.f_82479_ + rx, center.f_82480_, center.f_82481_ + rz, 0, 0.08 + RandomUtils.random().nextDouble() * 0.06, 0);
        }
    }

    /**
     * Vec3 overload: unlike the Entity version, which uses VFXSoulDrain, this builds a VFXFlow
     * with 8 staggered particles and an amber trail over a flight time of 20.
     */
    public static void spawnSoulDrain(Vec3 sourcePos, Vec3 targetPos) {
        VFXFlow.create()
                .from(sourcePos)
                .to(targetPos)
                .arc(0.8)
                .swirl(0.6, 3.0)
                .count(8)
                .stagger(2)
                .flightTime(20)
                .ease(Easing.OUT_BACK)
                .particle((pos, progress) -> new GlowingParticleData(SOURCE_PALE, 0.25f, 14, 0.03f))
                .trail((pos, progress) -> new GlowSmokeParticleData(SOURCE_AMBER.getRGB(), 0.22f, 10, 0.01f, 1.4f, false, true, false))
                .start();
    }

    public static void spawnSpatialSlash(Vec3 eyePos, Vec3 look) {
        // Same tilt, colours, radius and duration as the Entity overload, for callers that already
        // have the two vectors.
        spawnSlash(eyePos, look, 38f, false, SOURCE_PALE, SOURCE_GOLD, 2.6f, 7);
    }

    /**
     * Called by the VFXFlow onArrival callback with the level captured in spawnOreExtraction; 12
     * sparks at 30-degree steps fly out at 0.12 to 0.18, with vertical jitter of ±0.04.
     */
    private static void spawnAbsorbFlash(Level level, Vec3 pos) {
        for (int i = 0; i < 12; i++) {
            double angle = (Math.PI * 2.0) * i / 12.0;
            double speed = 0.12 + RandomUtils.random().nextDouble() * 0.06;
            level.m_6493_(new GlowingParticleData(SOURCE_GOLD, 0.26f, 8, 0.03f), true, pos.f_82479_, pos.f_82480_, pos.f_82481_, Math.cos(angle) * speed, (RandomUtils.random().nextDouble() - 0.5) * 0.08, Math.sin(angle) * speed);
        }
    }
    /**
     * Matches the Vec3 spawnSoulDrain except that the flight time is 22 and no trail is set.
     */
    public static void spawnSoulAbsorb(Vec3 from, Vec3 to) {
        VFXFlow.create()
                .from(from)
                .to(to)
                .arc(0.8)
                .swirl(0.6, 3.0)
                .count(8)
                .stagger(2)
                .flightTime(22)
                .ease(Easing.OUT_BACK)
                .particle((pos, progress) -> new GlowingParticleData(SOURCE_PALE, 0.25f, 14, 0.03f))
                .start();
    }

    /**
     * Stagger 0 with count 24 sends a dense straight burst toward the target, with no arc or swirl
     * configured.
     */
    public static void spawnSlashStream(Vec3 origin, Vec3 target) {
        VFXFlow.create()
                .from(origin)
                .to(target)
                .count(24)
                .stagger(0)
                .flightTime(8)
                .ease(Easing.OUT_CUBIC)
                .particle((pos, progress) -> new GlowingParticleData(SOURCE_GOLD, 0.35f, 12, 0.01f))
                .trail((pos, progress) -> new GlowSmokeParticleData(SOURCE_BRONZE.getRGB(), 0.25f, 10, 0.02f, 1.2f, false, true, false))
                .start();
    }

    /**
     * A ring of 20 gold sparks, 18 degrees apart, moving out at 0.18 and rising at 0.03.
     */
    public static void spawnLuckyStrikeEffect(Level level, Vec3 pos) {
        if (!level.f_46443_) return;
        for (int i = 0; i < 20; i++) {
            double angle = (Math.PI * 2.0) * i / 20.0;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            level.m_6493_(
                    new GlowingParticleData(SOURCE_GOLD, 0.28f, 18, 0.01f),
                    true,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    cos * 0.18, 0.03, sin * 0.18
            );
        }
    }

    /**
     * Outlines a block cell with 12 beams; orePos is used as the corner with the smallest
     * coordinates, and the cell is assumed to be 1 block wide.
     */
    public static void highlightOreBlock(Vec3 orePos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color gold = SOURCE_GOLD;
        Color brightGold = SOURCE_PALE;
        // 100 and 0.035 are passed unchanged to each BeamData as its duration and width.
        int duration = 100;
        float lineWidth = 0.035f;

        // The box is padded by 0.01 on every side, so its sides are 1.02 long and the beams sit
        // just outside the block faces.
        double minX = orePos.f_82479_ - 0.01;
        double minY = orePos.f_82480_ - 0.01;
        double minZ = orePos.f_82481_ - 0.01;
        double maxX = orePos.f_82479_ + 1.01;
        double maxY = orePos.f_82480_ + 1.01;
        double maxZ = orePos.f_82481_ + 1.01;

        // Corner names encode each coordinate as 0 for min and 1 for max, in x y z order: p101 is
        // maxX, minY, maxZ.
        Vec3 p000 = new Vec3(minX, minY, minZ);
        Vec3 p100 = new Vec3(maxX, minY, minZ);
        Vec3 p101 = new Vec3(maxX, minY, maxZ);
        Vec3 p001 = new Vec3(minX, minY, maxZ);

        Vec3 p010 = new Vec3(minX, maxY, minZ);
        Vec3 p110 = new Vec3(maxX, maxY, minZ);
        Vec3 p111 = new Vec3(maxX, maxY, maxZ);
        Vec3 p011 = new Vec3(minX, maxY, maxZ);

        // Lower face
        addOutlineEdge(p000, p100, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p100, p101, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p101, p001, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p001, p000, brightGold, gold, lineWidth, duration);

        // Upper face
        addOutlineEdge(p010, p110, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p110, p111, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p111, p011, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p011, p010, brightGold, gold, lineWidth, duration);

        // Vertical edges
        addOutlineEdge(p000, p010, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p100, p110, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p101, p111, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p001, p011, brightGold, gold, lineWidth, duration);
    }

    /**
     * Every edge shares the same style and the 0.95 pair; colours run from startCol at start to
     * endCol at end.
     */
    private static void addOutlineEdge(Vec3 start, Vec3 end, Color startCol, Color endCol, float width, int duration) {
        ClientVFXManager.add(new BeamData(
                start, end,
                startCol, endCol,
                width, duration,
                BeamData.BeamStyle.CROSS_LATERAL,
                0.95f, 0.95f,
                true
        ));
    }

    /**
     * Eight bronze smoke puffs rising at 0.08 to 0.14, followed by 14 sparks split randomly
     * between pale and gold.
     */
    public static void spawnSmelterEffect(Level level, Vec3 pos) {
        if (!level.f_46443_) return;
        RandomSource rnd = level.f_46441_;
        for (int i = 0; i < 8; i++) {
            double rx = (rnd.m_188500_() - 0.5) * 0.3;
            double ry = rnd.m_188500_() * 0.2;
            double rz = (rnd.m_188500_() - 0.5) * 0.3;
            // Smoke size is 0.35 to 0.55, and its sideways speed is 0.1 × the spawn offset, so the
            // puffs spread away from the centre as they rise.
            level.m_6493_(new GlowSmokeParticleData(SOURCE_BRONZE.getRGB(), 0.35f + rnd.m_188501_() * 0.2f, 24, 0.02f, 2.8f, false, true, false), true, pos.f_82479_ + rx, pos.f_82480_ + ry, pos.f_82481_ + rz, rx * 0.1, 0.08 + rnd.m_188500_() * 0.06, rz * 0.1);
        }
        for (int i = 0; i < 14; i++) {
            double vx = (rnd.m_188500_() - 0.5) * 0.22;
            // Sparks start 0.1 above pos and rise at 0.15 to 0.40, faster than the smoke.
            double vy = 0.15 + rnd.m_188500_() * 0.25;
            double vz = (rnd.m_188500_() - 0.5) * 0.22;
            Color sparkColor = rnd.m_188499_() ? SOURCE_PALE : SOURCE_GOLD;
            level.m_6493_(new GlowingParticleData(sparkColor, 0.25f, 16, 0.03f), true, pos.f_82479_, pos.f_82480_ + 0.1, pos.f_82481_, vx, vy, vz);
        }
    }

    /**
     * Draws an arched, jittered line of particles from one point to another, shifting from pale to
     * gold to amber along the way.
     */
    public static void spawnMagnetCurve(Level level, Vec3 from, Vec3 to) {
        if (!level.f_46443_) return;
        RandomSource rnd = level.f_46441_;
        Vec3 diff = to.m_82546_(from);
        double dist = diff.m_82553_();
        // Five particles per block, with at least 6 steps: a distance of 2 gives 10 steps, plus 1
        // from the inclusive loop for 11 particles.
        int steps = Math.max(6, (int) (dist * 5));
        // The offset direction is built from the difference's third and first components, swapped
        // with one negated, plus a fixed 1.2, so the arch bends both up and sideways relative to
        // the line.
        Vec3 normal = new Vec3(-diff.f_82481_, 1.2, diff.f_82479_).m_82541_();
        // Arch height is a quarter of the distance, capped at 1.2: a distance of 2 gives 0.5, and
        // 4.8 or more gives 1.2.
        double arcHeight = Math.min(1.2, dist * 0.25);
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            // sin(t·π) is 0 at both ends and 1 at t = 0.5, so the endpoints stay on the line and
            // the middle rises the full arc height.
            double arc = Math.sin(t * Math.PI) * arcHeight;
            Vec3 point = from.m_165921_(to, t).m_82549_(normal.m_82490_(arc));

            double jitterX = (rnd.m_188500_() - 0.5) * 0.06;
            double jitterY = (rnd.m_188500_() - 0.5) * 0.06;
            double jitterZ = (rnd.m_188500_() - 0.5) * 0.06;

            // Colour bands: t below 0.4 is pale, 0.4 to 0.8 is gold, and 0.8 and above is amber.
            Color c = t < 0.4 ? SOURCE_PALE : (t < 0.8 ? SOURCE_GOLD : SOURCE_AMBER);
            // Size follows the same sine as the arch: 0.16 at the ends and 0.34 at the midpoint.
            float sz = (float) (0.16f + Math.sin(t * Math.PI) * 0.18f);
            // Every particle gets 0.03 × the full difference as velocity, so longer lines push
            // particles faster toward the target.
            level.m_6493_(new GlowingParticleData(c, sz, 10, 0.01f), true, point.f_82479_ + jitterX, point.f_82480_ + jitterY, point.f_82481_ + jitterZ, diff.f_82479_ * 0.03, diff.f_82480_ * 0.03, diff.f_82481_ * 0.03);
        }
    }

    /**
     * One particle per call: it spawns 0.15 above pos, spread ±0.175 sideways, with a 60% chance
     * of gold and otherwise amber.
     */
    public static void spawnTorchTrail(Level level, Vec3 pos) {
        if (!level.f_46443_) return;
        RandomSource rnd = level.f_46441_;
        double rx = (rnd.m_188500_() - 0.5) * 0.35;
        double rz = (rnd.m_188500_() - 0.5) * 0.35;
        Color col = rnd.m_188501_() < 0.6f ? SOURCE_GOLD : SOURCE_AMBER;
        level.m_6493_(new GlowingParticleData(col, 0.18f + rnd.m_188501_() * 0.1f, 14, 0.005f), true, pos.f_82479_ + rx, pos.f_82480_ + 0.15, pos.f_82481_ + rz, 0, 0.015, 0);
    }

    public static void spawnVeinResonance(Level level, Vec3 pos, int streak) {
        if (!level.f_46443_) return;
        RandomSource rnd = level.f_46441_;
        // The ring radius grows by 0.35 per streak, capped at an extra 2.0: streak 3 gives 1.65,
        // and streak 6 or more gives 2.6.
        double radius = 0.6 + Math.min(2.0, streak * 0.35);
        // 20 gold sparks on that ring, 18 degrees apart, each moving outward at 0.04.
        for (int i = 0; i < 20; i++) {
            double angle = (Math.PI * 2.0) * i / 20.0;
            level.m_6493_(new GlowingParticleData(SOURCE_GOLD, 0.28f, 14, 0.01f), true, pos.f_82479_ + Math.cos(angle) * radius, pos.f_82480_ + 0.1, pos.f_82481_ + Math.sin(angle) * radius, Math.cos(angle) * 0.04, 0.02, Math.sin(angle) * 0.04);
        }
        // Ten pale sparks near the centre shoot up at 0.12 to 0.22 and last longer than the ring.
        for (int i = 0; i < 10; i++) {
            level.m_6493_(new GlowingParticleData(SOURCE_PALE, 0.22f, 18, 0.02f), true, pos.f_82479_ + (rnd.m_188500_() - 0.5) * 0.4, pos.f_82480_ + 0.2, pos.f_82481_ + (rnd.m_188500_() - 0.5) * 0.4, 0.0, 0.12 + rnd.m_188500_() * 0.1, 0.0);
        }
    }

    public static void spawnParryEffect(Level level, Vec3 pos) {
        if (!level.f_46443_) return;
        RandomSource rnd = level.f_46441_;
        // 22 sparks burst in all directions with up to ±0.175 per axis, from 1.1 above pos, with
        // pale or gold chosen per spark.
        for (int i = 0; i < 22; i++) {
            double vx = (rnd.m_188500_() - 0.5) * 0.35;
            double vy = (rnd.m_188500_() - 0.5) * 0.35;
            double vz = (rnd.m_188500_() - 0.5) * 0.35;
            level.m_6493_(new GlowingParticleData(rnd.m_188499_() ? SOURCE_PALE : SOURCE_GOLD, 0.30f, 12, 0.03f), true, pos.f_82479_, pos.f_82480_ + 1.1, pos.f_82481_, vx, vy, vz);
        }
    }

    public static void spawnBackstabEffect(Level level, Vec3 pos) {
        if (!level.f_46443_) return;
        RandomSource rnd = level.f_46441_;
        // The spread is taller than it is wide (±0.4 vertically, ±0.25 sideways), centred 1.0
        // above pos, and sideways speed is 0.2 × the offset.
        for (int i = 0; i < 16; i++) {
            double rx = (rnd.m_188500_() - 0.5) * 0.5;
            double ry = (rnd.m_188500_() - 0.5) * 0.8;
            double rz = (rnd.m_188500_() - 0.5) * 0.5;
            level.m_6493_(new GlowingParticleData(SOURCE_AMBER, 0.26f, 16, 0.02f), true, pos.f_82479_ + rx, pos.f_82480_ + 1.0 + ry, pos.f_82481_ + rz, rx * 0.2, 0.05, rz * 0.2);
        }
    }

    public static void spawnSniperImpact(Level level, Vec3 pos) {
        if (!level.f_46443_) return;
        // A ring of 18 sparks, 20 degrees apart, at 1.0 above pos; its outward speed of 0.22 is
        // the fastest of the rings here.
        for (int i = 0; i < 18; i++) {
            double angle = (Math.PI * 2.0) * i / 18.0;
            level.m_6493_(new GlowingParticleData(SOURCE_PALE, 0.32f, 15, 0.01f), true, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, Math.cos(angle) * 0.22, 0.02, Math.sin(angle) * 0.22);
        }
    }

    public static void spawnClutchPulse(Level level, Vec3 pos) {
        if (!level.f_46443_) return;
        // Two concentric rings at 0.9 above pos: 16 red glows on radius 0.8 rising at 0.04, and 16
        // gold glows on radius 0.6 rising at 0.02, so the outer ring lifts faster.
        for (int i = 0; i < 16; i++) {
            double angle = (Math.PI * 2.0) * i / 16.0;
            level.m_6493_(new GlowingParticleData(new Color(255, 80, 80), 0.25f, 18, 0.01f), true, pos.f_82479_ + Math.cos(angle) * 0.8, pos.f_82480_ + 0.9, pos.f_82481_ + Math.sin(angle) * 0.8, 0.0, 0.04, 0.0);
            level.m_6493_(new GlowingParticleData(SOURCE_GOLD, 0.20f, 18, 0.01f), true, pos.f_82479_ + Math.cos(angle) * 0.6, pos.f_82480_ + 0.9, pos.f_82481_ + Math.sin(angle) * 0.6, 0.0, 0.02, 0.0);
        }
    }

    public static void spawnExecutionBurst(Level level, Vec3 pos) {
        if (!level.f_46443_) return;
        RandomSource rnd = level.f_46441_;
        // Six large bronze puffs rise at 0.10 from 0.8 above pos, and then 20 gold sparks burst
        // from 0.9 above it.
        for (int i = 0; i < 6; i++) {
            level.m_6493_(new GlowSmokeParticleData(SOURCE_BRONZE.getRGB(), 0.45f, 22, 0.02f, 2.5f, false, true, false), true, pos.f_82479_, pos.f_82480_ + 0.8, pos.f_82481_, (rnd.m_188500_() - 0.5) * 0.15, 0.10, (rnd.m_188500_() - 0.5) * 0.15);
        }
        for (int i = 0; i < 20; i++) {
            double vx = (rnd.m_188500_() - 0.5) * 0.4;
            // vy is in [0, 0.3), so no spark starts moving downward.
            double vy = rnd.m_188500_() * 0.3;
            double vz = (rnd.m_188500_() - 0.5) * 0.4;
            level.m_6493_(new GlowingParticleData(SOURCE_GOLD, 0.35f, 16, 0.03f), true, pos.f_82479_, pos.f_82480_ + 0.9, pos.f_82481_, vx, vy, vz);
        }
    }

    /**
     * One glow per call, plus amber smoke with a 40% chance.
     */
    public static void spawnCometTrail(Vec3 pos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        level.m_6493_(
                new GlowingParticleData(SOURCE_GOLD, 0.22f, 6, 0.04f),
                true,
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                0.0, 0.0, 0.0
        );

        if (RandomUtils.random().nextFloat() < 0.4f) {
            level.m_6493_(
                    new GlowSmokeParticleData(SOURCE_AMBER.getRGB(), 0.26f, 8, 0.01f, 1.4f, false, true, false),
                    true,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    0.0, 0.02, 0.0
            );
        }
    }

    /**
     * Scatters 24 purple or cyan sparks through a box width by height by width around center; each
     * drifts outward at 0.15 × its offset and rises at 0.04 to 0.12.
     */
    public static void spawnConstellationDissolve(Vec3 center, double width, double height) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        RandomSource rnd = level.f_46441_;
        // Both tones are created on every call, not shared constants.
        Color purple = new Color(0xD084FF);
        Color cyan = new Color(0x64E5FF);

        for (int i = 0; i < 24; i++) {
            double rx = (rnd.m_188500_() - 0.5) * width;
            double ry = (rnd.m_188500_() - 0.5) * height;
            double rz = (rnd.m_188500_() - 0.5) * width;
            Color c = rnd.m_188499_() ? purple : cyan;

            level.m_6493_(
                    new GlowingParticleData(c, 0.28f + rnd.m_188501_() * 0.15f, 16, 0.03f),
                    true,
                    center.f_82479_ + rx, center.f_82480_ + ry, center.f_82481_ + rz,
                    rx * 0.15, 0.04 + rnd.m_188500_() * 0.08, rz * 0.15
            );
        }
    }

    /**
     * A single amber puff per call, spread ±0.075 around pos, rising at 0.02 to 0.04 with slight
     * outward drift.
     */
    public static void spawnMagnetSmoke(Vec3 pos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        RandomSource rnd = level.f_46441_;
        double rx = (rnd.m_188500_() - 0.5) * 0.15;
        double ry = (rnd.m_188500_() - 0.5) * 0.15;
        double rz = (rnd.m_188500_() - 0.5) * 0.15;

        level.m_6493_(
                new GlowSmokeParticleData(SOURCE_AMBER.getRGB(), 0.28f + rnd.m_188501_() * 0.1f, 14, 0.01f, 1.4f, false, true, false),
                true,
                pos.f_82479_ + rx, pos.f_82480_ + ry, pos.f_82481_ + rz,
                rx * 0.05, 0.02 + rnd.m_188500_() * 0.02, rz * 0.05
        );
    }

    /**
     * rgb is wrapped in a Color; a ring of 14 sparks in alternating colours is followed by 14
     * random droplets in that colour alone.
     */
    public static void spawnBottleBreak(Vec3 pos, int rgb) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        RandomSource rnd = level.f_46441_;
        Color col = new Color(rgb);

        for (int i = 0; i < 14; i++) {
            double a = (Math.PI * 2.0) * i / 14.0;
            // Even indices use the pale tone and odd ones the given colour, so the ring alternates
            // 7 and 7.
            level.m_6493_(
                    new GlowingParticleData(i % 2 == 0 ? SOURCE_PALE : col, 0.16f, 9, 0.02f),
                    true,
                    pos.f_82479_, pos.f_82480_ + 0.08, pos.f_82481_,
                    Math.cos(a) * 0.11, 0.02, Math.sin(a) * 0.11
            );
        }

        // The droplets start 0.10 above pos, slightly above the ring's 0.08, and rise at 0.08 to
        // 0.24.
        for (int i = 0; i < 14; i++) {
            double vx = (rnd.m_188500_() - 0.5) * 0.22;
            double vy = 0.08 + rnd.m_188500_() * 0.16;
            double vz = (rnd.m_188500_() - 0.5) * 0.22;

            level.m_6493_(
                    new GlowingParticleData(col, 0.12f, 12, 0.02f),
                    true,
                    pos.f_82479_, pos.f_82480_ + 0.10, pos.f_82481_,
                    vx, vy, vz
            );
        }
    }

    public static void spawnStarAbsorb(Vec3 pos, int rgb) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color col = new Color(rgb);
        // 10 sparks, 36 degrees apart, alternating pale and the given colour, move out at 0.14
        // with vertical jitter of ±0.04 from the level's random source.
        for (int i = 0; i < 10; i++) {
            double a = (Math.PI * 2.0) * i / 10.0;
            level.m_6493_(
                    new GlowingParticleData(i % 2 == 0 ? SOURCE_PALE : col, 0.22f, 10, 0.03f),
                    true,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    Math.cos(a) * 0.14, (level.f_46441_.m_188500_() - 0.5) * 0.08, Math.sin(a) * 0.14
            );
        }
    }

}
