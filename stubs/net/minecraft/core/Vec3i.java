// Stand-in for the host (Minecraft 1.20.1): an integer 3D vector.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int m_123341_() { return x; } // getX
    public int m_123342_() { return y; } // getY
    public int m_123343_() { return z; } // getZ

    /** offset(dx, dy, dz) */
    public Vec3i m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz);
    }
    public Vec3i m_7494_() { return m_5484_(Direction.UP, 1); }   // above
    public Vec3i m_6630_(int n) { return m_5484_(Direction.UP, n); } // above(n)
    public Vec3i m_7495_() { return m_5484_(Direction.DOWN, 1); } // below
    public Vec3i m_121945_(Direction d) { return m_5484_(d, 1); } // relative
    /** relative(direction, n) */
    public Vec3i m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }

    /** distSqr */
    public double m_123331_(Vec3i o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Vec3i v && v.x == x && v.y == y && v.z == z);
    }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    /**
     * Gives only -1, 0 or 1, where Minecraft returns the difference of the first unequal
     * coordinate, y then z then x.
     */
    @Override public int compareTo(Vec3i o) {
        if (y != o.y) return Integer.compare(y, o.y);
        if (z != o.z) return Integer.compare(z, o.z);
        return Integer.compare(x, o.x);
    }
    @Override public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
