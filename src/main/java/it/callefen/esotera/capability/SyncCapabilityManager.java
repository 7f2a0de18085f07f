/*
 * Pushes the full serialized capability from the server to the owning player's client. sync is the
 * single send path: it is called after changes and by the three static handlers, which the Forge
 * event bus finds through the class annotation. On login the saved skills are cleaned first, so
 * the first packet already carries only valid data.
 */
package it.callefen.esotera.capability;

import it.callefen.esotera.networking.Networking;
import it.callefen.esotera.networking.SyncCapabilityPacket;
import it.callefen.esotera.registry.CapabilityRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps the client's copy of the capability in step with the server's: the whole capability is
 * sent to the player's own client after each change and whenever the client gets a new player
 * object (joining, respawning, changing dimension).
 */
@Mod.EventBusSubscriber(modid = "esotera")
public class SyncCapabilityManager {

    /**
     * Does nothing for a client-side player or one without the capability.
     */
    public static void sync(Player player) {
        // A client-side player is not a ServerPlayer, so a call on the client sends nothing;
        // packets only go out from the server.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        EsoteraCapability cap = CapabilityRegistry.getCap(serverPlayer);
        // If the capability is missing, nothing is sent and the client keeps whatever copy it had.
        if (cap != null)
            Networking.sendToClient(serverPlayer, new SyncCapabilityPacket(cap.serializeNBT()));
    }

    /**
     * Saved data is cleaned of stale skills before the first sync, so the client never sees them.
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The order matters: cleaning must finish before sync serializes the capability.
        if (event.getEntity() instanceof ServerPlayer player)
            SkillSanitizer.validateAndClean(player);
        sync(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // The client gets a new player object here, so it is sent the full capability again.
        sync(event.getEntity());
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        sync(event.getEntity());
    }
}
