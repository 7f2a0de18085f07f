/*
 * Declares two entity types in the esotera namespace through a DeferredRegister. The suppliers
 * only run once ENTITIES is registered with a mod event bus, so each RegistryObject can be read
 * only after registration.
 */
package it.callefen.esotera.registry;

import it.callefen.esotera.entity.ThrownXpBottleEntity;
import it.callefen.esotera.entity.XpStarEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EntityRegistry {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "esotera");

    /**
     * Same builder chain as XP_STAR, in MobCategory.MISC, but with 0.25F, 4 and 10 where that one
     * uses 0.35F, 6 and 1; the final string matches the registry name.
     */
    public static final RegistryObject<EntityType<ThrownXpBottleEntity>> THROWN_XP_BOTTLE =
            ENTITIES.register("thrown_xp_bottle",
                    () -> EntityType.Builder.<ThrownXpBottleEntity>m_20704_(
                            ThrownXpBottleEntity::new, MobCategory.MISC)
                            .m_20699_(0.25F, 0.25F)
                            .m_20702_(4)
                            .m_20717_(10)
                            .m_20712_("thrown_xp_bottle")
            );

    public static final RegistryObject<EntityType<XpStarEntity>> XP_STAR =
            ENTITIES.register("xp_star",
                    () -> EntityType.Builder.<XpStarEntity>m_20704_(
                            XpStarEntity::new, MobCategory.MISC)
                            .m_20699_(0.35F, 0.35F)
                            .m_20702_(6)
                            .m_20717_(1)
                            .m_20712_("xp_star")
            );
}
