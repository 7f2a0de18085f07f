// Stand-in for the author's helper library ethecore: a slash arc in front of an entity (kept; drawn by nothing).
package it.callefen.ethecore.systems.vfx.data;

import java.awt.Color;

import net.minecraft.world.phys.Vec3;

public class SlashData extends VFXData {
    private final Vec3 pos;
    private final Vec3 look;
    private final Vec3 normal;
    private final float thickness;
    private final float radius;
    private final float arcDegrees;
    private final Color core;
    private final Color edge;

    public SlashData(Vec3 pos, Vec3 look, Vec3 normal, float thickness, float radius, float arcDegrees, Color core, Color edge, int duration) {
        super(duration);
        this.pos = pos;
        this.look = look;
        this.normal = normal;
        this.thickness = thickness;
        this.radius = radius;
        this.arcDegrees = arcDegrees;
        this.core = core;
        this.edge = edge;
    }

    public Vec3 getPos() {
        return pos;
    }

    public Vec3 getNormal() {
        return normal;
    }

    public float getRadius() {
        return radius;
    }
}
