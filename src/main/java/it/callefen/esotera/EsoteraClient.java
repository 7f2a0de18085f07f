/*
 * Client-only hooks for the mod. On the mod bus, they register three GUI overlays and the
 * renderers for two custom entity types. A nested class on the Forge bus runs the per-tick client
 * updates. Both classes are marked with the client dist, so none of this is loaded on a dedicated
 * server. Each client tick calls TipManager before SourceBarHud, once per tick.
 */
package it.callefen.esotera;

import it.callefen.esotera.client.overlay.OverdriveVignette;
import it.callefen.esotera.client.overlay.SourceBarHud;
import it.callefen.esotera.entity.XpStarEntity;
import it.callefen.esotera.leveling.tip.TipManager;
import it.callefen.esotera.registry.EntityRegistry;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Esotera.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class EsoteraClient {

    @SubscribeEvent
    public static void onOverlayRegistry(RegisterGuiOverlaysEvent event) {
        // Each overlay is placed above everything registered before it, so the order matters: the
        // source bar is drawn over the vignette, and the vignette over the tips.
        event.registerAboveAll("tips", TipManager::renderOverlay);
        event.registerAboveAll("overdrive_vignette", OverdriveVignette::render);
        event.registerAboveAll("source_bar_hud", SourceBarHud::render);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The thrown XP bottle reuses the vanilla thrown-item renderer, while the XP star uses the
        // Renderer class nested in its own entity type.
        event.registerEntityRenderer(EntityRegistry.THROWN_XP_BOTTLE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(EntityRegistry.XP_STAR.get(), XpStarEntity.Renderer::new);
    }

    @Mod.EventBusSubscriber(modid = Esotera.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ForgeEvents {
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Client tick events fire at both START and END of every tick, so this filter keeps
            // the updates to one run per tick, after the tick's own work.
            if (event.phase != TickEvent.Phase.END) return;
            TipManager.clientTick();
            SourceBarHud.clientTick();
        }
    }
}
