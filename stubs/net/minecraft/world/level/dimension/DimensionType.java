// Stand-in for the host (Minecraft 1.20.1): the fixed traits of a dimension.
package net.minecraft.world.level.dimension;

public final class DimensionType {
    /**
     * Fixed constants here, where Minecraft's dimension types are data-driven registry entries.
     */
    public static final DimensionType OVERWORLD = new DimensionType(false, -64, 384);
    public static final DimensionType NETHER = new DimensionType(true, 0, 256);
    public static final DimensionType END = new DimensionType(false, 0, 256);

    private final boolean ultraWarm;
    private final int minY;
    private final int height;

    public DimensionType(boolean ultraWarm, int minY, int height) {
        this.ultraWarm = ultraWarm;
        this.minY = minY;
        this.height = height;
    }

    /** ultraWarm: water evaporates (the nether) */
    public boolean f_63857_() {
        return ultraWarm;
    }

    public int minY() {
        return minY;
    }

    public int height() {
        return height;
    }
}
