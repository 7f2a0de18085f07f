package it.callefen.esotera.client.handlers;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Counter bumped once per client tick after the tick finishes; it is never reset, so it only grows
 * and wraps past the int maximum.
 */
@EventBusSubscriber
public class ClientTickHandler {
    public static int tickCount = 0;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        tickCount++;
    }
}
