/*
 * Sends a player's capability as one NBT tag, which the client deserializes straight into its
 * local player's capability, replacing that state.
 */
package it.callefen.esotera.networking;

import it.callefen.esotera.registry.CapabilityRegistry;
import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket
public class SyncCapabilityPacket implements IPacket {
    /**
     * The whole tag is passed to deserializeNBT, so it must be in the format that method reads.
     */
    public final CompoundTag data;

    public SyncCapabilityPacket(FriendlyByteBuf byteBuf) { this.data = byteBuf.m_130260_(); }

    public SyncCapabilityPacket(CompoundTag data) { this.data = data; }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130079_(this.data);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        // Queued through a method reference so the deserialization runs on the client main thread.
        context.get().enqueueWork(this::handleClient);
    }

    @OnlyIn(Dist.CLIENT)
    private void handleClient() {
        // Skips when there is no local player, so nothing is deserialized into a missing
        // capability.
        if(Minecraft.m_91087_().f_91074_ != null)
            CapabilityRegistry.getCap(Minecraft.m_91087_().f_91074_).deserializeNBT(data);
    }
}
