/*
 * Registers three sound events, gui_ost_1 to gui_ost_3, in the esotera namespace. Each supplier
 * builds its SoundEvent from a ResourceLocation whose path repeats its own registry name.
 */
package it.callefen.esotera.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SoundsRegistry {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "esotera");

    /**
     * Field name and registered id differ: MAGE_MICON_1 registers gui_ost_1, and likewise for 2
     * and 3.
     */
    public static final RegistryObject<SoundEvent> MAGE_MICON_1 =
            SOUNDS.register("gui_ost_1", () -> SoundEvent.m_262824_(new ResourceLocation("esotera", "gui_ost_1")));

    public static final RegistryObject<SoundEvent> MAGE_MICON_2 =
            SOUNDS.register("gui_ost_2", () -> SoundEvent.m_262824_(new ResourceLocation("esotera", "gui_ost_2")));

    public static final RegistryObject<SoundEvent> MAGE_MICON_3 =
            SOUNDS.register("gui_ost_3", () -> SoundEvent.m_262824_(new ResourceLocation("esotera", "gui_ost_3")));

}
