/*
 * Draws a timed golden overlay around the screen edges: rays pointing inward, streams spiralling
 * toward the centre, flickering edge arcs, an expanding ring and twinkling sparks, all blended
 * additively. onSync starts, refreshes or stops a countdown in ticks, the client tick handler
 * lowers it by one per tick, and render advances its own real-time clock and draws the layers
 * while ticks remain. All state lives in static fields shared by these entry points, including
 * scratch arrays that the draw helpers overwrite, so the drawing methods are not reentrant. The
 * random layout is built once from a fixed seed, so it is the same on every run.
 */
package it.callefen.esotera.client.overlay;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

public final class OverdriveVignette {
    private OverdriveVignette() {}

    private static final float TWO_PI = (float)(Math.PI * 2);
    private static final int STREAM_COUNT = 24;
    /**
     * Segment counts set array sizes: a Line of n segments holds n + 1 points.
     */
    private static final int STREAM_SEGMENTS = 24;
    private static final int RAY_COUNT = 22;
    private static final int ARC_COUNT = 8;
    private static final int ARC_SEGMENTS = 16;
    private static final int DUST_COUNT = 36;
    /**
     * Angular steps in the shock ring; each step emits two quads.
     */
    private static final int RING_SEGMENTS = 96;

    /**
     * RGB triples in 0..1 passed straight to vertex colour; alpha is supplied per vertex.
     */
    private static final float[] RAY_EDGE_COLOR = {1.00f, 0.70f, 0.18f};
    private static final float[] RAY_TIP_COLOR = {1.00f, 0.92f, 0.55f};
    private static final float[] ARC_GLOW_COLOR = {1.00f, 0.55f, 0.10f};
    private static final float[] ARC_CORE_COLOR = {1.00f, 0.93f, 0.62f};
    private static final float[] HEAD_SPARK_COLOR = {1.00f, 0.96f, 0.80f};
    private static final float[] GOLD_SPARK_COLOR = {1.00f, 0.82f, 0.40f};
    private static final float[] PALE_SPARK_COLOR = {1.00f, 0.97f, 0.85f};

    /**
     * Polyline of n segments stored as n + 1 points, plus a unit normal per point that the band
     * helpers offset along to give the line its width.
     */
    private static final class Line {
        final float[] x;
        final float[] y;
        final float[] normalX;
        final float[] normalY;

        Line(int n) {
            this.x = new float[n + 1];
            this.y = new float[n + 1];
            this.normalX = new float[n + 1];
            this.normalY = new float[n + 1];
        }

        // Unit normals from central differences (one-sided at the ends).
        void computeNormals() {
            int last = x.length - 1;
            for (int i = 0; i <= last; i++) {
                int before = Math.max(0, i - 1);
                int after = Math.min(last, i + 1);
                float dx = x[after] - x[before];
                float dy = y[after] - y[before];
                // The 1e-6 term keeps the division finite when both neighbours coincide; the
                // normal then comes out as zero and the band collapses to no width there instead
                // of producing NaN.
                float inverse = 1f / (float)Math.sqrt(dx * dx + dy * dy + 1e-6f);
                // Rotating the tangent (dx, dy) by 90 degrees gives (-dy, dx); a segment heading
                // right along (1, 0) gets the normal (0, 1).
                normalX[i] = -dy * inverse;
                normalY[i] = dx * inverse;
            }
        }
    }

    /**
     * One inward-spiralling streak. Its fixed traits come once from the seeded Random; line,
     * progress and the head fields are rewritten each frame by updateStreams and read by the glow,
     * core and spark passes.
     */
    private static final class Stream {
        final Line line = new Line(STREAM_SEGMENTS);
        final float[] progress = new float[STREAM_SEGMENTS + 1];
        final float angle;
        final float twist;
        final float phase;
        final float offset;
        final float speed;
        final float length;
        final float width;
        final float brightness;
        float headX;
        float headY;
        float headAlpha;

        Stream(Random random, int index) {
            // Streams sit evenly around the circle, 2π/24 (about 0.26 rad) apart, each nudged by
            // up to ±0.09 rad.
            angle = (index / (float)STREAM_COUNT) * TWO_PI + (random.nextFloat() - 0.5f) * 0.18f;
            twist = 0.75f + random.nextFloat() * 0.55f;
            phase = random.nextFloat() * TWO_PI;
            offset = random.nextFloat();
            speed = 0.0075f + random.nextFloat() * 0.0090f;
            // How far the tail trails the head in progress units, 0.30 to 0.60.
            length = 0.30f + random.nextFloat() * 0.30f;
            // width and brightness are 0..1 factors later scaled into pixel widths and alpha.
            width = random.nextFloat();
            brightness = 0.55f + random.nextFloat() * 0.45f;
        }
    }

    /**
     * Per-ray traits: jitter in [-1, 1) offsets its angle, speed and phase drive its length pulse,
     * and size widens its base.
     */
    private static final class Ray {
        final float jitter;
        final float speed;
        final float phase;
        final float size;

        Ray(Random random) {
            jitter = random.nextFloat() * 2f - 1f;
            speed = 0.04f + random.nextFloat() * 0.08f;
            phase = random.nextFloat() * TWO_PI;
            size = random.nextFloat();
        }
    }

    /**
     * Per-speck traits: edge (0.86 to 0.99) is the fraction of the way to the screen edge, and
     * speed and phase set its twinkle.
     */
    private static final class Dust {
        final float angle;
        final float edge;
        final float phase;
        final float speed;
        final float size;

        Dust(Random random) {
            angle = random.nextFloat() * TWO_PI;
            edge = 0.86f + random.nextFloat() * 0.13f;
            phase = random.nextFloat() * TWO_PI;
            speed = 0.05f + random.nextFloat() * 0.10f;
            size = random.nextFloat();
        }
    }

    /**
     * The arrays are filled in the static block below; arcLine, point, pointEnd, colorStart and
     * colorEnd are scratch buffers overwritten by each helper that uses them.
     */
    private static final Stream[] streams = new Stream[STREAM_COUNT];
    private static final Ray[] rays = new Ray[RAY_COUNT];
    private static final Dust[] dust = new Dust[DUST_COUNT];
    private static final Line arcLine = new Line(ARC_SEGMENTS);
    private static final float[] point = new float[2];
    private static final float[] pointEnd = new float[2];
    private static final float[] colorStart = new float[3];
    private static final float[] colorEnd = new float[3];

    static {
        // The fixed seed and the fixed construction order (streams, then rays, then dust) make
        // every value identical across runs; reordering the loops changes them all.
        Random random = new Random(2026L);
        for (int i = 0; i < STREAM_COUNT; i++) {
            streams[i] = new Stream(random, i);
        }
        for (int i = 0; i < RAY_COUNT; i++) {
            rays[i] = new Ray(random);
        }
        for (int i = 0; i < DUST_COUNT; i++) {
            dust[i] = new Dust(random);
        }
    }

    /**
     * ticks is the remaining duration, set by onSync and lowered by the client tick; elapsed is
     * time since the effect (re)started and drives grow-in, flash and the shock ring; now is the
     * phase for rays, streams, arcs and dust; lastNanos is the previous frame's timestamp, with 0
     * meaning none yet.
     */
    private static float ticks;
    private static float elapsed;
    private static float now;
    private static long lastNanos;
    private static boolean active;

    @SuppressWarnings("unused")
    private static int age;
    @SuppressWarnings("unused")
    private static float time;

    /**
     * Per-frame values set in render before any helper draws; vertex, edgePoint and every width
     * read them.
     */
    private static Matrix4f matrix;
    private static float centerX;
    private static float centerY;
    private static float pixel;
    private static float power;

    /**
     * Takes the remaining duration in ticks; zero or negative stops the effect at once and clears
     * the clock.
     */
    public static void onSync(int ticksLeft) {
        if (ticksLeft <= 0) {
            ticks = 0f;
            elapsed = 0f;
            active = false;
            return;
        }
        // The animation clock restarts only when the effect is fully off, stopped or run out. A
        // sync that arrives while the effect is still running just refreshes the remaining ticks,
        // so the grow-in and flash are not replayed.
        if (!active || ticks <= 0.01f) {
            elapsed = 0f;
            // With lastNanos at 0 the first rendered frame adds no time, so a restart does not
            // count the gap since the last frame.
            lastNanos = 0L;
        }
        active = true;
        // The new value replaces the countdown outright, even when it is smaller than what was
        // left.
        ticks = ticksLeft;
    }

    @Mod.EventBusSubscriber(modid = "esotera", value = Dist.CLIENT)
    public static final class ForgeEvents {

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the END phase counts, so ticks drop by exactly one per client tick.
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            // While m_91104_ is true the countdown holds; render also stops the clock in that
            // case, so both stay in step.
            if (mc.m_91104_()) return;

            // With either of these null the countdown drops to 0, which makes render skip drawing.
            if (mc.f_91073_ == null || mc.f_91074_ == null) {
                ticks = 0f;
                age = 0;
                return;
            }

            time += 1f;
            // Once ticks reach 0 they stay there; render treats any value at or below 0 as off.
            if (ticks > 0f) {
                ticks -= 1f;
                age++;
            } else {
                age = 0;
            }
        }
    }

    /**
     * Called per frame with the overlay width and height; advances the clock and draws the layers
     * around the screen centre.
     */
    public static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        // Same null check as the tick handler, but here the whole clock is reset so the next run
        // starts fresh.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            ticks = 0f;
            elapsed = 0f;
            active = false;
            lastNanos = 0L;
            return;
        }

        // Real time since the last frame, in game ticks (50 ms), capped at 2.
        long nowNanos = System.nanoTime();
        float frameTicks;
        // Example: frames 16.7 ms apart give 0.33 ticks; a 150 ms stall would give 3 and is capped
        // to 2, so the animation never jumps far.
        if (lastNanos == 0L) {
            frameTicks = 0f;
        } else {
            frameTicks = Mth.m_14036_((nowNanos - lastNanos) / 50_000_000f, 0f, 2f);
        }
        lastNanos = nowNanos;
        float dt = frameTicks;

        if (!mc.m_91104_()) {
            // now and elapsed only move while ticks remain; the client tick counts ticks down. When
            // the effect ends, now resets to 0 so the next run starts the rays, streams and arcs
            // from the same phase.
            if (ticks > 0f) {
                now += dt;
                elapsed += dt;
            } else {
                now = 0f;
            }
        }

        // The clock is advanced before this check, so hiding the GUI still moves the animation.
        if (ticks <= 0f || mc.f_91066_.f_92062_) return;

        // grow ramps up over the first 4 ticks of elapsed time and back down over the last 25
        // remaining ticks. Example: elapsed 2 and ticks 100 give min(0.5, 4) = 0.5, and
        // smooth(0.5) = 0.5.
        float grow = smooth(Math.min(elapsed / 4f, ticks / 25f));
        if (grow <= 0.001f) return;
        // flash starts at 1 and is gone after 16 ticks; squaring makes it drop fast, so at elapsed
        // 8 it is 0.5² = 0.25.
        float flash = Mth.m_14036_(1f - (elapsed / 16f), 0f, 1f);
        flash *= flash;
        // pulse swings between 0 and 1 with a period of about 52 ticks (2π / 0.12); pAmp maps it
        // to 0.85..1.
        float pulse = 0.5f + 0.5f * (float)Math.sin(now * 0.12f);
        float pAmp = 0.85f + 0.15f * pulse;

        pixel = (float)(1D / mc.m_91268_().m_85449_());
        centerX = width * 0.5f;
        centerY = height * 0.5f;
        matrix = graphics.m_280168_().m_85850_().m_252922_();
        // Shared brightness scale for rays, streams and arcs; the flash lifts it by up to 70% at
        // the start, which is why several helpers cap their alpha with Math.min.
        power = grow * pAmp * (1f + 0.7f * flash);

        graphics.m_280262_();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        // SRC_ALPHA, ONE adds each layer's colour scaled by its alpha, so overlapping glows
        // brighten instead of covering each other; depth test and culling are off so every
        // triangle draws whatever its winding.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);

        drawRays(flash);
        // Must run before the stream passes and drawDust, which read the points, progress and head
        // values it writes.
        updateStreams();
        drawStreamGlow();
        drawStreamCore();
        drawArcs();
        drawShock(elapsed);
        drawDust(grow, pulse);

        // Puts back white shader colour and default blending so the additive mode does not carry
        // into later drawing.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableBlend();
        RenderSystem.enableCull();
        RenderSystem.disableDepthTest();
    }

    /**
     * Smoothstep: the input goes through m_14036_ with bounds 0 and 1, then 3x² − 2x³ shapes it,
     * giving 0.5 at 0.5 with flat slopes at both ends.
     */
    private static float smooth(float value) {
        float x = Mth.m_14036_(value, 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    // Integer hash mapped to roughly [-1, 1].
    private static float noise(int n) {
        // The products overflow and wrap as Java int arithmetic does; masking with 0x7fffffff
        // leaves a value in [0, 2^31), and dividing by 2^30 and subtracting from 1 puts the result
        // in (-1, 1]. Equal inputs always give equal outputs.
        n = (n << 13) ^ n;
        return 1f - (((n * (n * n * 15731 + 789221) + 1376312589) & 0x7fffffff) / 1_073_741_824f);
    }

    // Point along the given direction, scaled relative to where it meets the screen edge.
    private static void edgePoint(float angle, float r, float[] out) {
        float cos = (float)Math.cos(angle);
        float sin = (float)Math.sin(angle);
        // t is the distance from the centre at which this direction leaves the screen rectangle,
        // so r = 1 lands on the edge and r > 1 beyond it. Example: centre (480, 270) and angle 0
        // give t = min(480, 270000) = 480, so r = 1.06 puts x at 988.8. The 0.001 floor avoids
        // dividing by zero along the axes.
        float t = Math.min(
                centerX / Math.max(Math.abs(cos), 0.001f),
                centerY / Math.max(Math.abs(sin), 0.001f)
        );
        out[0] = centerX + cos * t * r;
        out[1] = centerY + sin * t * r;
    }

    /**
     * Piecewise-linear gradient along s: dark orange (0.70, 0.30, 0.04) at 0, through (1, 0.68,
     * 0.12) at 0.5 and (1, 0.90, 0.50) at 0.85, to (1, 0.98, 0.88) at 1. Example: s = 0.25 gives k
     * = 0.5 and (0.85, 0.49, 0.08).
     */
    private static void goldColor(float s, float shine, float[] out) {
        if (s < 0.50f) {
            float k = s / 0.50f;
            out[0] = 0.70f + 0.30f * k;
            out[1] = 0.30f + 0.38f * k;
            out[2] = 0.04f + 0.08f * k;
        } else if (s < 0.85f) {
            float k = (s - 0.50f) / 0.35f;
            out[0] = 1f;
            out[1] = 0.68f + 0.22f * k;
            out[2] = 0.12f + 0.38f * k;
        } else {
            float k = (s - 0.85f) / 0.15f;
            out[0] = 1f;
            out[1] = 0.90f + 0.08f * k;
            out[2] = 0.50f + 0.38f * k;
        }
        // shine then mixes each channel toward white by that fraction; shine 0.5 moves 0.49
        // halfway to 1, giving 0.745.
        out[0] += (1f - out[0]) * shine;
        out[1] += (1f - out[1]) * shine;
        out[2] += (1f - out[2]) * shine;
    }

    private static float shine(float s, Stream stream) {
        // The wave argument s·16 − now·0.35 shifts with time, so glints travel along the stream;
        // phase keeps streams out of step, and cubing times 0.55 keeps the glints narrow and
        // partial.
        float v = Mth.m_14036_((float)Math.sin(s * 16f - now * 0.35f + stream.phase), 0f, 1f);
        return v * v * v * 0.55f;
    }

    private static float streamFade(float progress) {
        // Outside [0, 1] a point gets no alpha. Inside, smooth fades it in over the first 0.08 and
        // out over the last 0.22; progress 0.04 gives a fade-in factor of smooth(0.5) = 0.5.
        if (progress < 0f || progress > 1f) return 0f;
        return smooth(progress / 0.08f) * (1f - smooth((progress - 0.78f) / 0.22f));
    }

    /**
     * Each begin in this class is paired with a flush on the same builder before the next begin;
     * the vertex calls in between supply position and colour.
     */
    @SuppressWarnings("deprecation")
    private static BufferBuilder begin(VertexFormat.Mode mode) {
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(mode, DefaultVertexFormat.f_85815_);
        return builder;
    }

    @SuppressWarnings("deprecation")
    private static void flush(BufferBuilder builder) {
        // A null mesh means nothing was added, so the shader is set and the upload made only when
        // there is geometry.
        BufferBuilder.RenderedBuffer mesh = builder.m_231175_();
        if (mesh != null) {
            RenderSystem.setShader(GameRenderer::m_172811_);
            BufferUploader.m_231202_(mesh);
        }
    }

    private static void vertex(BufferBuilder builder, float x, float y, float[] color, float alpha) {
        // Positions go through the matrix captured in render, so render must set it before any
        // helper draws; z is always 0.
        builder.m_252986_(matrix, x, y, 0f).m_85950_(color[0], color[1], color[2], alpha).m_5752_();
    }

    /**
     * Emits one quad for segment i to i + 1, offsetting both sides of the line along the normal by
     * the half-widths width0 and width1, with colour and alpha interpolated between the ends.
     */
    private static void solidBand(
            BufferBuilder builder,
            Line line,
            int i,
            float width0, float alpha0, float[] color0,
            float width1, float alpha1, float[] color1
    ) {
        int j = i + 1;
        vertex(builder, line.x[i] + line.normalX[i] * width0, line.y[i] + line.normalY[i] * width0, color0, alpha0);
        vertex(builder, line.x[i] - line.normalX[i] * width0, line.y[i] - line.normalY[i] * width0, color0, alpha0);
        vertex(builder, line.x[j] - line.normalX[j] * width1, line.y[j] - line.normalY[j] * width1, color1, alpha1);
        vertex(builder, line.x[j] + line.normalX[j] * width1, line.y[j] + line.normalY[j] * width1, color1, alpha1);
    }

    // Two quads per segment: opaque along the centre line, fading to transparent at both edges.
    private static void softBand(
            BufferBuilder builder,
            Line line,
            int i,
            float width0, float alpha0, float[] color0,
            float width1, float alpha1, float[] color1
    ) {
        int j = i + 1;
        // The first quad covers the +normal side and the second the −normal side; edge vertices
        // carry alpha 0 so the glow falls off linearly from centre to edge.
        vertex(builder, line.x[i] + line.normalX[i] * width0, line.y[i] + line.normalY[i] * width0, color0, 0f);
        vertex(builder, line.x[i], line.y[i], color0, alpha0);
        vertex(builder, line.x[j], line.y[j], color1, alpha1);
        vertex(builder, line.x[j] + line.normalX[j] * width1, line.y[j] + line.normalY[j] * width1, color1, 0f);

        vertex(builder, line.x[i], line.y[i], color0, alpha0);
        vertex(builder, line.x[i] - line.normalX[i] * width0, line.y[i] - line.normalY[i] * width0, color0, 0f);
        vertex(builder, line.x[j] - line.normalX[j] * width1, line.y[j] - line.normalY[j] * width1, color1, 0f);
        vertex(builder, line.x[j], line.y[j], color1, alpha1);
    }

    /**
     * Each ray is one triangle: a wide base just outside the screen edge (r = 1.06) narrowing to a
     * transparent tip further inward.
     */
    private static void drawRays(float flash) {
        BufferBuilder builder = begin(VertexFormat.Mode.TRIANGLES);
        for (int i = 0; i < RAY_COUNT; i++) {
            Ray ray = rays[i];
            // Rays are spread evenly with a small fixed jitter and rotate slowly with now.
            float angle = i * TWO_PI / RAY_COUNT + ray.jitter * 0.12f + now * 0.0007f;
            float pulse = 0.5f + 0.5f * (float)Math.sin(now * ray.speed + ray.phase);
            // Squaring the 0..1 pulse keeps rays short most of the time with brief surges.
            pulse *= pulse;
            // Length is in edge-relative units; the flash stretches it up to 2.8 times, so pulse 1
            // and flash 1 give 0.27 × 2.8 = 0.756.
            float length = (0.07f + 0.20f * pulse) * (1f + 1.8f * flash);
            float alpha = Math.min(0.9f, (0.10f + 0.55f * pulse) * power);

            edgePoint(angle, 1.06f, point);
            edgePoint(angle, 1.06f - length, pointEnd);
            float dx = pointEnd[0] - point[0];
            float dy = pointEnd[1] - point[1];
            float inverse = 1f / (float)Math.sqrt(dx * dx + dy * dy + 1e-6f);
            // The base lies across the ray along (-dy, dx) normalised, with a half-width of 5 to
            // 14 pixels.
            float halfWidth = pixel * (5f + 9f * ray.size);

            vertex(builder, point[0] - dy * inverse * halfWidth, point[1] + dx * inverse * halfWidth, RAY_EDGE_COLOR, alpha);
            vertex(builder, point[0] + dy * inverse * halfWidth, point[1] - dx * inverse * halfWidth, RAY_EDGE_COLOR, alpha);
            vertex(builder, pointEnd[0], pointEnd[1], RAY_TIP_COLOR, 0f);
        }
        flush(builder);
    }

    /**
     * Rebuilds each stream's polyline for this frame; j = 0 is the tail and j = STREAM_SEGMENTS
     * the head.
     */
    private static void updateStreams() {
        for (Stream stream : streams) {
            // head is the head's progress this frame, scaled by 1 + length so that the tail, which
            // trails by length, can also reach the inner end.
            float head = Mth.m_14187_(now * stream.speed + stream.offset) * (1f + stream.length);
            for (int j = 0; j <= STREAM_SEGMENTS; j++) {
                float u = j / (float)STREAM_SEGMENTS;
                float progress = head - stream.length * (1f - u);
                float s = Mth.m_14036_(progress, 0f, 1f);
                // As s goes from 0 to 1 the radius shrinks from 1.26 to 0.70 of the half-screen
                // size and the angle turns by twist, so the streak spirals inward from outside the
                // screen; the sine adds a slight wobble. x and y scale separately, following the
                // screen's shape.
                float radius = 1.26f - 0.56f * s;
                float angle = stream.angle + stream.twist * s + now * 0.0012f
                        + 0.045f * (float)Math.sin(s * 9f + now * 0.035f + stream.phase);
                stream.line.x[j] = centerX + centerX * radius * (float)Math.cos(angle);
                stream.line.y[j] = centerY + centerY * radius * (float)Math.sin(angle);
                stream.progress[j] = progress;
            }
            stream.line.computeNormals();
            stream.headX = stream.line.x[STREAM_SEGMENTS];
            stream.headY = stream.line.y[STREAM_SEGMENTS];
            // headAlpha and the head position feed the head spark in drawDust.
            stream.headAlpha = Math.min(1f, streamFade(stream.progress[STREAM_SEGMENTS]) * stream.brightness * power);
        }
    }

    /**
     * Wide faint underlay: 4.4 times the core width at 0.38 of its brightness, drawn before the
     * core.
     */
    private static void drawStreamGlow() {
        BufferBuilder builder = begin(VertexFormat.Mode.QUADS);
        for (Stream stream : streams) {
            float headWidth = pixel * (1.3f + 2.4f * stream.width) * 4.4f;
            float bright = stream.brightness * power * 0.38f;

            for (int j = 0; j < STREAM_SEGMENTS; j++) {
                float u0 = j / (float)STREAM_SEGMENTS;
                float u1 = (j + 1) / (float)STREAM_SEGMENTS;
                // pow(u, 1.6) fades the tail to nothing at u = 0 and keeps the head full at u = 1;
                // the midpoint gets 0.5^1.6 ≈ 0.33.
                float alpha0 = (float)Math.pow(u0, 1.6) * streamFade(stream.progress[j]) * bright;
                float alpha1 = (float)Math.pow(u1, 1.6) * streamFade(stream.progress[j + 1]) * bright;
                // Segments invisible at both ends add no geometry.
                if (alpha0 <= 0.002f && alpha1 <= 0.002f) continue;

                // Colour warms from (1, 0.50, 0.08) at the tail to (1, 0.70, 0.18) at the head.
                colorStart[0] = 1f; colorStart[1] = 0.50f + 0.20f * u0; colorStart[2] = 0.08f + 0.10f * u0;
                colorEnd[0] = 1f; colorEnd[1] = 0.50f + 0.20f * u1; colorEnd[2] = 0.08f + 0.10f * u1;
                softBand(builder, stream.line, j,
                        headWidth * (float)Math.pow(u0, 0.8), alpha0, colorStart,
                        headWidth * (float)Math.pow(u1, 0.8), alpha1, colorEnd);
            }
        }
        flush(builder);
    }

    /**
     * Thin solid streak drawn over the glow, coloured by goldColor with moving shine.
     */
    private static void drawStreamCore() {
        BufferBuilder builder = begin(VertexFormat.Mode.QUADS);
        for (Stream stream : streams) {
            float headWidth = pixel * (1.3f + 2.4f * stream.width);
            float bright = stream.brightness * power;

            for (int j = 0; j < STREAM_SEGMENTS; j++) {
                float u0 = j / (float)STREAM_SEGMENTS;
                float u1 = (j + 1) / (float)STREAM_SEGMENTS;
                float alpha0 = (float)Math.pow(u0, 1.8) * streamFade(stream.progress[j]) * bright;
                float alpha1 = (float)Math.pow(u1, 1.8) * streamFade(stream.progress[j + 1]) * bright;
                if (alpha0 <= 0.002f && alpha1 <= 0.002f) continue;

                float shine0 = shine(u0, stream);
                float shine1 = shine(u1, stream);
                goldColor(u0, shine0, colorStart);
                goldColor(u1, shine1, colorEnd);
                // The factor runs from 0.8 with no shine to 1.02 at the 0.55 peak; the result is
                // capped at 1.
                alpha0 = Math.min(1f, Math.min(alpha0, 1f) * (0.8f + 0.4f * shine0));
                alpha1 = Math.min(1f, Math.min(alpha1, 1f) * (0.8f + 0.4f * shine1));

                solidBand(builder, stream.line, j,
                        headWidth * (float)Math.pow(u0, 0.9), alpha0, colorStart,
                        headWidth * (float)Math.pow(u1, 0.9), alpha1, colorEnd);
            }
        }
        flush(builder);
    }

    /**
     * Draws jagged arcs hugging the screen edge in two passes, soft glow first and thin bright
     * core second, each in its own buffer; arc points are rebuilt in each pass because arcLine is
     * a single scratch line.
     */
    private static void drawArcs() {
        // A new random set of arcs every 3 ticks, fading out within each period.
        int seed = (int)Math.floor(now / 3f);
        float phase = Mth.m_14187_(now / 3f);
        // fade is 1 − phase², so phase 0.5 gives 0.75.
        float fade = 1f - phase * phase;

        for (int pass = 0; pass < 2; pass++) {
            BufferBuilder builder = begin(VertexFormat.Mode.QUADS);
            for (int a = 0; a < ARC_COUNT; a++) {
                // Arcs whose hash falls below −0.25 are left out for this window, so the count
                // changes from one window to the next.
                if (noise(seed * 17 + a * 5) < -0.25f) continue;

                float shift = noise(seed * 131 + a * 977);
                // Different multipliers give unrelated hash values per trait; spanRandom and
                // edgeRandom are remapped to (0, 1].
                float spanRandom = noise(seed * 313 + a * 571) * 0.5f + 0.5f;
                float edgeRandom = noise(seed * 97 + a * 733) * 0.5f + 0.5f;
                float start = (a / (float)ARC_COUNT) * TWO_PI + shift * 0.25f;
                float span = 0.35f + 0.3f * spanRandom;
                // span is 0.35 to 0.65 rad and edge 0.955 to 0.995 of the way to the screen edge,
                // so arcs sit just inside it.
                float edge = 0.955f + 0.04f * edgeRandom;

                for (int k = 0; k <= ARC_SEGMENTS; k++) {
                    float u = k / (float)ARC_SEGMENTS;
                    // taper is 0 at both ends and 1 in the middle: it pins the arc's ends while
                    // jitter of up to ±0.03 zigzags its middle, and later narrows and fades the
                    // ends.
                    float taper = (float)Math.sin(u * Math.PI);
                    float jitter = noise(seed * 7919 + a * 104729 + k * 31) * 0.03f * taper;
                    edgePoint(start + span * u, edge + jitter, point);
                    arcLine.x[k] = point[0];
                    arcLine.y[k] = point[1];
                }
                arcLine.computeNormals();

                // Longer arcs are also brighter, since spanRandom raises this factor from 0.6 to
                // 1.
                float alpha = Math.min(1f, power * 0.9f * fade * (0.6f + 0.4f * spanRandom));
                for (int k = 0; k < ARC_SEGMENTS; k++) {
                    float taper0 = (float)Math.sin(k / (float)ARC_SEGMENTS * Math.PI);
                    float taper1 = (float)Math.sin((k + 1) / (float)ARC_SEGMENTS * Math.PI);

                    if (pass == 0) {
                        softBand(builder, arcLine, k,
                                pixel * 7f * taper0, alpha * 0.45f * taper0, ARC_GLOW_COLOR,
                                pixel * 7f * taper1, alpha * 0.45f * taper1, ARC_GLOW_COLOR);
                    } else {
                        solidBand(builder, arcLine, k,
                                pixel * 1.3f * taper0, alpha * taper0, ARC_CORE_COLOR,
                                pixel * 1.3f * taper1, alpha * taper1, ARC_CORE_COLOR);
                    }
                }
            }
            flush(builder);
        }
    }

    /**
     * Expanding ring during the first 18 ticks of elapsed time, eased out cubically so it moves
     * fast at first. Example: elapsed 9 gives u = 0.5, eased 0.875, radius 1.15, thickness 0.0825
     * and alpha ≈ 0.25.
     */
    private static void drawShock(float elapsed) {
        if (elapsed >= 18f) return;

        float u = Mth.m_14036_(elapsed / 18f, 0f, 1f);
        float eased = 1f - (1f - u) * (1f - u) * (1f - u);
        float radius = 0.45f + 0.80f * eased;
        float thickness = 0.03f + 0.06f * eased;
        float alpha = (float)Math.pow(1f - u, 1.5) * 0.7f;
        if (alpha <= 0.003f) return;

        // Three radii give two quads per step, inner edge to middle and middle to outer edge, with
        // alpha 0 at both edges and the peak in the middle; radii scale by centerX and centerY
        // separately, so the ring follows the screen's shape.
        float[] ringRadius = {radius - thickness, radius, radius + thickness};
        float[] ringAlpha = {0f, alpha, 0f};
        float[][] ringColor = {
                {1.00f, 0.65f, 0.15f},
                {1.00f, 0.93f, 0.65f},
                {1.00f, 0.65f, 0.15f}
        };

        BufferBuilder builder = begin(VertexFormat.Mode.QUADS);
        for (int k = 0; k < RING_SEGMENTS; k++) {
            float angle0 = k * TWO_PI / RING_SEGMENTS;
            float angle1 = (k + 1) * TWO_PI / RING_SEGMENTS;
            float cos0 = (float)Math.cos(angle0);
            float sin0 = (float)Math.sin(angle0);
            float cos1 = (float)Math.cos(angle1);
            float sin1 = (float)Math.sin(angle1);

            for (int r = 0; r < 2; r++) {
                vertex(builder, centerX + centerX * ringRadius[r] * cos0, centerY + centerY * ringRadius[r] * sin0,
                        ringColor[r], ringAlpha[r]);
                vertex(builder, centerX + centerX * ringRadius[r + 1] * cos0, centerY + centerY * ringRadius[r + 1] * sin0,
                        ringColor[r + 1], ringAlpha[r + 1]);
                vertex(builder, centerX + centerX * ringRadius[r + 1] * cos1, centerY + centerY * ringRadius[r + 1] * sin1,
                        ringColor[r + 1], ringAlpha[r + 1]);
                vertex(builder, centerX + centerX * ringRadius[r] * cos1, centerY + centerY * ringRadius[r] * sin1,
                        ringColor[r], ringAlpha[r]);
            }
        }
        flush(builder);
    }

    /**
     * All sparks share one triangle buffer: first a spark on each visible stream head, then the
     * edge specks.
     */
    private static void drawDust(float grow, float pulse) {
        BufferBuilder builder = begin(VertexFormat.Mode.TRIANGLES);

        for (Stream stream : streams) {
            // Faint heads are skipped, and the spark size also scales with headAlpha so it shrinks
            // as the stream fades.
            if (stream.headAlpha <= 0.05f) continue;
            float size = pixel * (8f + 10f * stream.width) * (0.70f + 0.30f * pulse) * stream.headAlpha;
            drawSpark(builder, stream.headX, stream.headY, size, stream.headAlpha, HEAD_SPARK_COLOR);
        }

        for (Dust speck : dust) {
            float twinkle = (float)Math.sin(now * speck.speed + speck.phase);
            // A speck shows only while its sine is positive, so it is dark for half of every
            // cycle.
            if (twinkle <= 0f) continue;

            twinkle *= twinkle;
            float angle = speck.angle + now * 0.0015f * (0.6f + speck.size);
            float edge = speck.edge + 0.015f * (float)Math.sin(now * 0.02f + speck.phase);
            edgePoint(angle, edge, point);
            float size = pixel * (4f + 7f * speck.size) * (0.5f + 0.5f * twinkle);
            float[] color = speck.size > 0.5f ? GOLD_SPARK_COLOR : PALE_SPARK_COLOR;
            // Speck alpha uses grow rather than power, so specks ignore the flash and the pulse.
            drawSpark(builder, point[0], point[1], size, twinkle * 0.9f * grow, color);
        }

        flush(builder);
    }

    // Four-pointed star: eight triangles fanning out from the centre, alternating long and short tips.
    private static void drawSpark(BufferBuilder builder, float x, float y, float size, float alpha, float[] color) {
        // Tiny or faint sparks emit nothing.
        if (alpha <= 0.01f || size <= 0.05f) return;

        int points = 8;
        float inner = size * 0.2f;
        for (int k = 0; k < points; k++) {
            // (k + 1) & 7 wraps 7 to 0 so the last triangle closes the star; even k are the long
            // tips at full size and odd k the short ones at 0.2 × size, 45 degrees apart.
            int next = (k + 1) & 7;
            float radius0 = (k & 1) == 0 ? size : inner;
            float radius1 = (next & 1) == 0 ? size : inner;

            // The centre vertex carries the alpha and the tips carry 0, so each spark fades
            // outward.
            vertex(builder, x, y, color, alpha);
            vertex(builder, x + (float)Math.cos(k * Math.PI / 4) * radius0,
                    y + (float)Math.sin(k * Math.PI / 4) * radius0, color, 0f);
            vertex(builder, x + (float)Math.cos(next * Math.PI / 4) * radius1,
                    y + (float)Math.sin(next * Math.PI / 4) * radius1, color, 0f);
        }
    }
}
