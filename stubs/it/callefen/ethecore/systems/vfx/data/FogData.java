// Stand-in for the author's helper library ethecore: a coloured fog cloud (kept; drawn by nothing).
package it.callefen.ethecore.systems.vfx.data;

import java.awt.Color;

import net.minecraft.world.phys.Vec3;

public class FogData extends VFXData {
    private final Vec3 center;
    private final float radius;
    private final Color color1;
    private final Color color2;

    public FogData(Vec3 center, float radius, Color color1, Color color2, int duration) {
        super(duration);
        this.center = center;
        this.radius = radius;
        this.color1 = color1;
        this.color2 = color2;
    }

    public Vec3 getCenter() {
        return center;
    }

    public float getRadius() {
        return radius;
    }
}
