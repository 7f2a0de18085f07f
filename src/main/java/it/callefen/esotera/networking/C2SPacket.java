package it.callefen.esotera.networking;

import it.callefen.esotera.events.OverdriveManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Generic client-to-server payload: an NBT tag plus an integer action code that picks the
 * server-side behaviour.
 */
public class C2SPacket implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<C2SPacket> TYPE =
		new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("esotera", "c2s_packet"));

	public static final StreamCodec<RegistryFriendlyByteBuf, C2SPacket> STREAM_CODEC =
		StreamCodec.ofMember(C2SPacket::encode, C2SPacket::new);

	private final CompoundTag tag;
	private final int action;

	public C2SPacket(CompoundTag tag, int action) {
		this.tag = tag;
		this.action = action;
	}

	/**
	 * Must read fields in the same order encode writes them: tag first, then the action int.
	 */
	public C2SPacket(FriendlyByteBuf buf) {
		this.tag = buf.readNbt();
		this.action = buf.readInt();
	}

	public void encode(FriendlyByteBuf buf) {
		buf.writeNbt(tag);
		buf.writeInt(action);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(C2SPacket packet, IPayloadContext ctx) {
		// Work is queued onto the main thread so the player and world state are touched off the
		// network thread.
		ctx.enqueueWork(() -> {
			Player ctxEntity = ctx.player();
			// Only server players are handled; any other sender type is ignored.
			if (ctxEntity instanceof ServerPlayer entity) {
				int action = packet.action;
				// Unknown action codes fall through the switch and do nothing; the tag is not read
				// here.
				switch (action) {
					// Overdrive activation request
					case 1915 -> OverdriveManager.activate(entity);
				}
			}
		});
	}
}
