/*
 * Counts client ticks in a public static counter that any client code can read as a simple running
 * clock.
 */
package it.callefen.esotera.client.handlers;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "esotera", value = Dist.CLIENT)
public class ClientTickHandler {
    public static int tickCount = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client tick events fire in both the START and END phases, so only END is counted to keep
        // one increment per tick.
        if (event.phase != TickEvent.Phase.END) return;
        tickCount++;
    }
}
