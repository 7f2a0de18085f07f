/*
 * Registers EsoteraCapability with Forge, attaches one provider under the esotera:esotera key to
 * each Player entity, and copies its data from the original player to the new one on a clone
 * event. getCapability and getCap are the lookups other code uses. Both give empty or null for a
 * null player or one without the capability, and differ only in whether the caller gets an
 * Optional or a nullable value.
 */
package it.callefen.esotera.registry;

import it.callefen.esotera.capability.EsoteraCapability;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class CapabilityRegistry {

    /**
     * The anonymous subclass lets CapabilityToken capture EsoteraCapability as its generic type.
     */
    public static final Capability<EsoteraCapability> ESOTERA = CapabilityManager.get(new CapabilityToken<>() {
    });

    public static Optional<EsoteraCapability> getCapability(Player player) {
        if (player == null)
            return Optional.empty();

        return player.getCapability(ESOTERA).resolve();
    }

    public static EsoteraCapability getCap(Player player) {
        if (player == null)
            return null;

        // Unlike getCapability, callers must null-check this result.
        return player.getCapability(ESOTERA).orElse(null);
    }

    @SubscribeEvent
    public static void onCapabilityRegistry(RegisterCapabilitiesEvent event) {
        event.register(EsoteraCapability.class);
    }

    @SubscribeEvent
    public static void onCapabilityAttach(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player)
            event.addCapability(
                    new ResourceLocation("esotera", "esotera"),
                    new EsoteraCapability.Provider()
            );
    }

    /**
     * HIGHEST priority so the copy is made before lower-priority listeners of the same event read
     * the new player's capability.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player oldPlayer = event.getOriginal();
        Player newPlayer = event.getEntity();

        // The original player's capabilities are revived so the lookup below can reach them, and
        // invalidated again once the copy is done.
        oldPlayer.reviveCaps();

        EsoteraCapability oldCap = oldPlayer.getCapability(ESOTERA)
                .resolve()
                .orElse(null);

        EsoteraCapability newCap = newPlayer.getCapability(ESOTERA)
                .resolve()
                .orElse(null);

        // If either side lacks the capability the copy is skipped without any error.
        if (oldCap != null && newCap != null)
            newCap.copyFrom(oldCap);

        oldPlayer.invalidateCaps();
    }
}
