// Stand-in for the author's helper library ethecore: a beam between two points (kept; drawn by nothing).
package it.callefen.ethecore.systems.vfx.data;

import java.awt.Color;

import net.minecraft.world.phys.Vec3;

public class BeamData extends VFXData {
    public enum BeamStyle { LATERAL, CROSS_LATERAL, FADING }

    private final Vec3 start;
    private final Vec3 end;
    private final Color startColor;
    private final Color endColor;
    private final float width;
    private final BeamStyle style;
    private final float startAlpha;
    private final float endAlpha;
    private final boolean throughWalls;

    public BeamData(Vec3 start, Vec3 end, Color startColor, Color endColor, float width, int duration, BeamStyle style,
                    float startAlpha, float endAlpha, boolean throughWalls) {
        super(duration);
        this.start = start;
        this.end = end;
        this.startColor = startColor;
        this.endColor = endColor;
        this.width = width;
        this.style = style;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.throughWalls = throughWalls;
    }

    public BeamData(Vec3 start, Vec3 end, Color startColor, Color endColor, float width, int duration, BeamStyle style,
                    float startAlpha, float endAlpha) {
        this(start, end, startColor, endColor, width, duration, style, startAlpha, endAlpha, false);
    }

    public BeamData(Vec3 start, Vec3 end, Color startColor, Color endColor, float width, int duration, BeamStyle style) {
        this(start, end, startColor, endColor, width, duration, style, 1.0f, 1.0f, false);
    }

    public Vec3 getStart() {
        return start;
    }

    public Vec3 getEnd() {
        return end;
    }

    public BeamStyle getStyle() {
        return style;
    }
}
