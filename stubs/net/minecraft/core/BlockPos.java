// Stand-in for the host (Minecraft 1.20.1): a block position.
package net.minecraft.core;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0); // ZERO
    private static final int XZ_BITS = 26, Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1, Y_MASK = (1L << Y_BITS) - 1;

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** containing(x, y, z) */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }
    /** containing(Position) */
    public static BlockPos m_274446_(Position p) { return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_()); }

    /** asLong: x in the top 26 bits, z in the next 26, y in the low 12 */
    public long m_121878_() {
        return ((m_123341_() & XZ_MASK) << (XZ_BITS + Y_BITS)) | ((m_123343_() & XZ_MASK) << Y_BITS) | (m_123342_() & Y_MASK);
    }
    /** of(long) */
    public static BlockPos m_122022_(long v) {
        int x = (int) (v >> (XZ_BITS + Y_BITS));
        int y = (int) (v << (64 - Y_BITS) >> (64 - Y_BITS));
        int z = (int) (v << (64 - Y_BITS - XZ_BITS) >> (64 - XZ_BITS));
        return new BlockPos(x, y, z);
    }

    @Override public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }
    @Override public BlockPos m_7494_() { return m_5484_(Direction.UP, 1); }
    @Override public BlockPos m_6630_(int n) { return m_5484_(Direction.UP, n); }
    @Override public BlockPos m_7495_() { return m_5484_(Direction.DOWN, 1); }
    @Override public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    @Override public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
    /** immutable (positions here are never mutable) */
    public BlockPos m_7949_() { return this; }
    /** getCenter */
    public Vec3 m_252807_() { return new Vec3(m_123341_() + 0.5, m_123342_() + 0.5, m_123343_() + 0.5); }

    /** betweenClosed(a, b): every position of the box, x fastest, then y, then z. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.m_123341_(), b.m_123341_()), y0 = Math.min(a.m_123342_(), b.m_123342_()), z0 = Math.min(a.m_123343_(), b.m_123343_());
        int w = Math.abs(a.m_123341_() - b.m_123341_()) + 1, h = Math.abs(a.m_123342_() - b.m_123342_()) + 1;
        long total = (long) w * h * (Math.abs(a.m_123343_() - b.m_123343_()) + 1);
        return () -> new Iterator<>() {
            long index;
            @Override public boolean hasNext() { return index < total; }
            @Override public BlockPos next() {
                if (index >= total) throw new NoSuchElementException();
                long i = index++;
                // Each step returns a new position; the game's version hands back one mutable
                // position overwritten on every step, so callers there must copy it with
                // immutable() before keeping it.
                return new BlockPos(x0 + (int) (i % w), y0 + (int) (i / w % h), z0 + (int) (i / w / h));
            }
        };
    }
}
