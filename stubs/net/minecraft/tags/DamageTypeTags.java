// Stand-in for the host (Minecraft 1.20.1): damage-type tags (their members are kept by DamageTypes).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * These keys have no members until DamageTypes fills its tag table; in the game, tag members come
 * from data packs.
 */
public final class DamageTypeTags {
    private DamageTypeTags() {}

    public static final TagKey<DamageType> f_268524_ = create("is_projectile");
    public static final TagKey<DamageType> f_268415_ = create("is_explosion");
    public static final TagKey<DamageType> f_268745_ = create("is_fire");
    public static final TagKey<DamageType> f_268549_ = create("is_fall");
    public static final TagKey<DamageType> f_268581_ = create("is_drowning");
    public static final TagKey<DamageType> f_268731_ = create("witch_resistant_to");
    public static final TagKey<DamageType> f_268738_ = create("bypasses_invulnerability");

    private static TagKey<DamageType> create(String path) { return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", path)); }
}
