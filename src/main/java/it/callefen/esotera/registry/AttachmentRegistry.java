/*
 * Registers one attachment type under the "esotera" namespace that holds an EsoteraCapability,
 * saves it as a compound tag and copies it over when its holder dies.
 */
package it.callefen.esotera.registry;

import it.callefen.esotera.capability.EsoteraCapability;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class AttachmentRegistry
{
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "esotera");

    /**
     * The codec maps a stored tag to a capability and maps a capability back to a tag through
     * serializeNBT.
     */
    public static final Supplier<AttachmentType<EsoteraCapability>> ESOTERA_CAPABILITY =
            ATTACHMENT_TYPES.register("esotera_capability", () ->
                    AttachmentType.builder(EsoteraCapability::new)
                            .serialize(CompoundTag.CODEC
                                    .xmap(
                                            tag -> {
                                                // Loading builds a new default instance and lets
                                                // deserializeNBT fill it from the saved tag.
                                                EsoteraCapability capability = new EsoteraCapability();
                                                capability.deserializeNBT(tag);
                                                return capability;
                                            },
                                            EsoteraCapability::serializeNBT
                                    ))
                            .copyOnDeath()
                            .build()
            );

    /**
     * Hooks the deferred register to the bus so its entries get created, and ESOTERA_CAPABILITY
     * can only be read after that.
     */
    public static void register(IEventBus bus) {
        ATTACHMENT_TYPES.register(bus);
    }
}
