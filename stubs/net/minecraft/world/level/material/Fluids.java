// Stand-in for the host (Minecraft 1.20.1): the vanilla fluids.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;

/**
 * No flowing water or lava, unlike Minecraft.
 */
public class Fluids {
    /** EMPTY */
    public static final Fluid f_76191_ = new Fluid("empty", () -> Blocks.f_50016_.m_49966_());
    /** WATER */
    public static final Fluid f_76193_ = new Fluid("water", () -> Blocks.f_49990_.m_49966_());
    /** LAVA */
    public static final Fluid f_76195_ = new Fluid("lava", () -> Blocks.f_49991_.m_49966_());
}
