// Stand-in for the host (Minecraft 1.20.1): the six block directions with their axes.
package net.minecraft.core;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;

public enum Direction implements StringRepresentable {
    DOWN(0, 1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, new Vec3i(0, -1, 0)),
    UP(1, 0, -1, "up", AxisDirection.POSITIVE, Axis.Y, new Vec3i(0, 1, 0)),
    NORTH(2, 3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, new Vec3i(0, 0, -1)),
    SOUTH(3, 2, 0, "south", AxisDirection.POSITIVE, Axis.Z, new Vec3i(0, 0, 1)),
    WEST(4, 5, 1, "west", AxisDirection.NEGATIVE, Axis.X, new Vec3i(-1, 0, 0)),
    EAST(5, 4, 3, "east", AxisDirection.POSITIVE, Axis.X, new Vec3i(1, 0, 0));

    private static final Direction[] BY_3D = {DOWN, UP, NORTH, SOUTH, WEST, EAST};
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int data3d;
    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final Axis axis;
    private final AxisDirection axisDirection;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, int data2d, String name, AxisDirection ad, Axis axis, Vec3i normal) {
        this.data3d = data3d; this.oppositeIndex = oppositeIndex; this.data2d = data2d;
        this.name = name; this.axis = axis; this.axisDirection = ad; this.normal = normal;
    }

    public int m_122411_() { return data3d; }  // get3DDataValue
    public int m_122416_() { return data2d; }  // get2DDataValue
    public AxisDirection m_122421_() { return axisDirection; } // getAxisDirection
    public Direction m_122424_() { return BY_3D[oppositeIndex]; } // getOpposite
    public Axis m_122434_() { return axis; } // getAxis
    public Vec3i m_122436_() { return normal; } // getNormal
    public int m_122429_() { return normal.m_123341_(); } // getStepX
    public int m_122430_() { return normal.m_123342_(); } // getStepY
    public int m_122431_() { return normal.m_123343_(); } // getStepZ
    public String m_122433_() { return name; } // getName
    @Override public String m_7912_() { return name; } // getSerializedName
    public float m_122435_() { return (float) ((data2d & 3) * 90); } // toYRot

    /** getClockWise (around Y) */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }
    /** getCounterClockWise (around Y) */
    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST; case EAST -> NORTH; case SOUTH -> EAST; case WEST -> SOUTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    public static Direction m_122376_(int i) { return BY_3D[Math.abs(i % 6)]; } // from3DDataValue
    public static Direction m_122407_(int i) { return BY_2D[Math.abs(i % 4)]; } // from2DDataValue
    /** fromYRot */
    public static Direction m_122364_(double yRot) { return m_122407_(Mth.m_14107_(yRot / 90.0 + 0.5) & 3); }
    /** byName */
    public static Direction m_122402_(String name) {
        if (name == null) return null;
        for (Direction d : values()) if (d.name.equals(name.toLowerCase(Locale.ROOT))) return d;
        return null;
    }
    /** getNearest(x, y, z) */
    public static Direction m_122372_(double x, double y, double z) { return m_122366_((float) x, (float) y, (float) z); }
    /** getNearest(float x, y, z) */
    public static Direction m_122366_(float x, float y, float z) {
        Direction best = NORTH;
        float max = Float.MIN_VALUE;
        for (Direction d : BY_3D) {
            float dot = x * d.normal.m_123341_() + y * d.normal.m_123342_() + z * d.normal.m_123343_();
            if (dot > max) { max = dot; best = d; }
        }
        return best;
    }
    /** get(AxisDirection, Axis) */
    public static Direction m_122390_(AxisDirection ad, Axis axis) {
        for (Direction d : BY_3D) if (d.axisDirection == ad && d.axis == axis) return d;
        throw new IllegalArgumentException("No such direction: " + ad + " " + axis);
    }
    /** getRandom */
    public static Direction m_235672_(RandomSource r) { return BY_3D[r.m_188503_(6)]; }

    @Override public String toString() { return name; }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");
        private final String name;
        Axis(String name) { this.name = name; }
        public boolean m_122478_() { return this == Y; } // isVertical
        public boolean m_122479_() { return this != Y; } // isHorizontal
        public String m_122477_() { return name; } // getName
        @Override public String m_7912_() { return name; }
        /** choose(x, y, z) */
        public int m_7863_(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double m_6150_(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
        public Plane m_122480_() { return this == Y ? Plane.VERTICAL : Plane.HORIZONTAL; } // getPlane
        @Override public boolean test(Direction d) { return d != null && d.m_122434_() == this; }
        @Override public String toString() { return name; }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);
        private final int step;
        AxisDirection(int step) { this.step = step; }
        public int m_122540_() { return step; } // getStep
        public AxisDirection m_122541_() { return this == POSITIVE ? NEGATIVE : POSITIVE; } // opposite
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(new Direction[]{NORTH, EAST, SOUTH, WEST}),
        VERTICAL(new Direction[]{UP, DOWN});
        private final Direction[] faces;
        Plane(Direction[] faces) { this.faces = faces; }
        /** getRandomDirection */
        public Direction m_235690_(RandomSource r) { return faces[r.m_188503_(faces.length)]; }
        @Override public boolean test(Direction d) { return d != null && Arrays.asList(faces).contains(d); }
        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
    }
}
