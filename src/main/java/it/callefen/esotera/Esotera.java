/*
 * Entry point of the mod. The constructor takes the mod event bus, registers this instance on the
 * global Forge bus, and then attaches the sound, item and entity registers to the mod bus so their
 * entries are created during loading.
 */
package it.callefen.esotera;

import com.mojang.logging.LogUtils;

import it.callefen.esotera.registry.EntityRegistry;
import it.callefen.esotera.registry.ItemRegistry;
import it.callefen.esotera.registry.SoundsRegistry;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(Esotera.MODID)
public class Esotera {
    /**
     * Mod id shared by the annotation above and by the client subscribers, which must use the same
     * string to be bound to this mod.
     */
    public static final String MODID = "esotera";
    private static final Logger LOGGER = LogUtils.getLogger();

    public Esotera() {
        final IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        MinecraftForge.EVENT_BUS.register(this);

        SoundsRegistry.SOUNDS.register(modEventBus);
        ItemRegistry.ITEMS.register(modEventBus);
        EntityRegistry.ENTITIES.register(modEventBus);
    }
}
