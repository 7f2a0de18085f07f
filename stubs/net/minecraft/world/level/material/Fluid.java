// Stand-in for the host (Minecraft 1.20.1): a fluid type (empty, water, lava); its tags are the fluid tags naming its id.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final String name;
    private final Supplier<BlockState> block;
    private final FluidState state;

    /**
     * Built from a name and a block supplier, where Minecraft's fluids are registered subclasses.
     */
    public Fluid(String name, Supplier<BlockState> block) {
        this.name = name;
        this.block = block;
        this.state = new FluidState(this);
    }

    /** defaultFluidState */
    public FluidState m_76145_() {
        return state;
    }

    public boolean isEmpty() {
        return name.equals("empty");
    }

    public boolean hasTag(TagKey<Fluid> tag) {
        return tag.contains(new net.minecraft.resources.ResourceLocation(name));
    }

    /** The block that holds this fluid (air for the empty fluid). */
    public BlockState block() {
        return block.get();
    }

    @Override
    public String toString() {
        return name;
    }
}
