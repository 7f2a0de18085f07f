package it.callefen.esotera.networking;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registered on the mod bus, so payload registration happens once during mod loading.
 */
@EventBusSubscriber(modid = "esotera", bus = EventBusSubscriber.Bus.MOD)
public class Networking {

	@SubscribeEvent
	public static void register(final RegisterPayloadHandlersEvent event) {
		// Registry version "1"; both sides must use the same value, so bump it whenever a
		// payload's wire format changes.
		final PayloadRegistrar registrar =
			event.registrar("1");
		// Every payload type must be registered here with the right direction, or sending it
		// fails.
		registrar.playToServer(C2SPacket.TYPE, C2SPacket.STREAM_CODEC, C2SPacket::handle);
		registrar.playToServer(C2SSkillButtonPacket.TYPE, C2SSkillButtonPacket.STREAM_CODEC,
			C2SSkillButtonPacket::handle);

		registrar.playToClient(ParticlePacketOpt.TYPE, ParticlePacketOpt.STREAM_CODEC,
			ParticlePacketOpt::handle);
		registrar.playToClient(S2CPacket.TYPE, S2CPacket.STREAM_CODEC, S2CPacket::handle);
		registrar.playToClient(SyncCapabilityPacket.TYPE, SyncCapabilityPacket.STREAM_CODEC,
			SyncCapabilityPacket::handle);
	}

	public static void sendToServer(CustomPacketPayload msg) {
		PacketDistributor.sendToServer(msg);
	}

	public static void sendToClient(ServerPlayer player, CustomPacketPayload msg) {
		PacketDistributor.sendToPlayer(player, msg);
	}

	public static void sendToAll(CustomPacketPayload msg) {
		PacketDistributor.sendToAllPlayers(msg);
	}

	public static void sendTrackingChunk(ServerLevel level, ChunkPos chunkPos,
		CustomPacketPayload msg) {
		PacketDistributor.sendToPlayersTrackingChunk(level, chunkPos, msg);
	}

	/**
	 * Does nothing on a client-side level, so common code can call it without checking sides.
	 */
	public static void sendTrackingChunk(Level level, BlockPos pos, CustomPacketPayload msg) {
		if (level instanceof ServerLevel serverLevel) {
			sendTrackingChunk(serverLevel, new ChunkPos(pos), msg);
		}
	}

	/**
	 * Same client-side guard as above, using the chunk's own level and position.
	 */
	public static void sendTrackingChunk(LevelChunk chunk, CustomPacketPayload msg) {
		if (chunk.getLevel() instanceof ServerLevel serverLevel) {
			sendTrackingChunk(serverLevel, chunk.getPos(), msg);
		}
	}
}
