// Stand-in for the host (Minecraft 1.20.1): the six block directions with their axes.
package net.minecraft.core;

import net.minecraft.util.Mth;

public enum Direction {
    DOWN(1, -1, "down", Axis.Y, new Vec3i(0, -1, 0)),
    UP(0, -1, "up", Axis.Y, new Vec3i(0, 1, 0)),
    NORTH(3, 2, "north", Axis.Z, new Vec3i(0, 0, -1)),
    SOUTH(2, 0, "south", Axis.Z, new Vec3i(0, 0, 1)),
    WEST(5, 1, "west", Axis.X, new Vec3i(-1, 0, 0)),
    EAST(4, 3, "east", Axis.X, new Vec3i(1, 0, 0));

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int oppositeIndex, int data2d, String name, Axis axis, Vec3i normal) {
        this.oppositeIndex = oppositeIndex; this.data2d = data2d; this.name = name; this.axis = axis; this.normal = normal;
    }

    public Direction m_122424_() { return values()[oppositeIndex]; } // getOpposite
    public Axis m_122434_() { return axis; }                          // getAxis
    public Vec3i m_122436_() { return normal; }                       // getNormal
    public int m_122429_() { return normal.m_123341_(); }             // getStepX
    public int m_122430_() { return normal.m_123342_(); }             // getStepY
    public int m_122431_() { return normal.m_123343_(); }             // getStepZ

    /** getClockWise (seen from above) */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** fromYRot: south at 0, west at 90, north at 180, east at 270 */
    public static Direction m_122364_(double yRot) { return BY_2D[Mth.m_14107_(yRot / 90.0 + 0.5) & 3]; }

    @Override public String toString() { return name; }

    /**
     * Bare constants here; the game's Axis also carries methods such as isHorizontal.
     */
    public enum Axis { X, Y, Z }
}
