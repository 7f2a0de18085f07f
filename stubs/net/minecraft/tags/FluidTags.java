// Stand-in for the host (Minecraft 1.20.1): fluid tags with their vanilla members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    private FluidTags() {}

    /**
     * Members are set in code here; in the game, fluid tags are filled from data packs.
     */
    public static final TagKey<Fluid> f_13131_ = create("water").add("water", "flowing_water");
    public static final TagKey<Fluid> f_13132_ = create("lava").add("lava", "flowing_lava");

    private static TagKey<Fluid> create(String path) { return TagKey.m_203882_(Registries.f_256808_, new ResourceLocation("minecraft", path)); }
}
