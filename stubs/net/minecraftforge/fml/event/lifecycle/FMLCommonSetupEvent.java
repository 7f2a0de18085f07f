// Stand-in for the host (Forge 1.20.1): fired on each mod bus once the registries are filled.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/**
 * Unlike Forge's setup event, this one has no enqueueWork method.
 */
public class FMLCommonSetupEvent extends Event implements IModBusEvent {}
