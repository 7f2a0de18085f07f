/*
 * Carries a client-to-server request made of an NBT tag and an integer action code, which the
 * server dispatches on its main thread to the matching game action; the handler acts on one action
 * code and does not read the tag.
 */
package it.callefen.esotera.networking;

import it.callefen.esotera.events.OverdriveManager;
import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket
public class C2SPacket implements IPacket {
	private final CompoundTag tag;
	private final int action;

	public C2SPacket(CompoundTag tag, int action) {
		this.tag = tag;
		this.action = action;
	}

	/**
	 * Decoding must read fields in the same order that encode writes them: the tag first, then the
	 * action int.
	 */
	public C2SPacket(FriendlyByteBuf buf) {
		this.tag = buf.m_130260_();
		this.action = buf.readInt();
	}

	@Override
	public void encode(FriendlyByteBuf buf) {
		buf.m_130079_(tag);
		buf.writeInt(action);
	}

	@Override
	public void handle(Supplier<NetworkEvent.Context> supplier) {
		NetworkEvent.Context ctx = supplier.get();
		// Queued so that game state changes run on the main server thread, not the network thread.
		ctx.enqueueWork(() -> {
			Player ctxEntity = ctx.getSender();
			// The pattern check also skips a null sender, and any unknown action code falls
			// through with no effect.
			if (ctxEntity instanceof ServerPlayer entity) {
				switch (action) {
					// Overdrive activation request
					case 1915 -> OverdriveManager.activate(entity);
				}
			}
		});
		ctx.setPacketHandled(true);
	}
}
