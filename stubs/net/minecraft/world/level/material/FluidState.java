// Stand-in for the host (Minecraft 1.20.1): the fluid at a position.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;

    /**
     * Wraps only the fluid, with no amount or falling flag as Minecraft keeps.
     */
    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    /** is(TagKey) */
    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid.hasTag(tag);
    }

    /** createLegacyBlock: the block that holds this fluid (air when empty) */
    public BlockState m_76188_() {
        return fluid.block();
    }

    @Override
    public String toString() {
        return "FluidState{" + fluid + "}";
    }
}
