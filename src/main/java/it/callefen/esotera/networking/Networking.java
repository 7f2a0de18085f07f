/*
 * Sets up the mod's single Forge network channel and registers each packet type on it during
 * common setup, with sequential ids. It also offers helpers that send a packet to the server, to
 * one player, to all players, or to the players tracking a chunk. The chunk helpers take either a
 * level and position or a chunk, narrow to the server-level overload, and do nothing for
 * non-server levels.
 */
package it.callefen.esotera.networking;

import it.callefen.ethecore.systems.network.base.IPacket;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "esotera", bus = Mod.EventBusSubscriber.Bus.MOD)
public class Networking {
	// Protocol version "1"; both sides must use the same value, so bump it whenever a
	// packet's wire format changes.
	private static final String VERSION = "1";
	private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
		new ResourceLocation("esotera", "main"), () -> VERSION, VERSION::equals, VERSION::equals);
	/**
	 * Ids come from registration order, so both sides must register the same types in the same
	 * order for the ids to match.
	 */
	private static int nextId = 0;

	@SubscribeEvent
	public static void register(final FMLCommonSetupEvent event) {
		// Every packet type must be registered here, or sending it fails.
		register(C2SPacket.class, C2SPacket::new);
		register(C2SSkillButtonPacket.class, C2SSkillButtonPacket::new);

		register(ParticlePacketOpt.class, ParticlePacketOpt::new);
		register(S2CPacket.class, S2CPacket::new);
		register(SyncCapabilityPacket.class, SyncCapabilityPacket::new);
	}

	private static <T extends IPacket> void register(Class<T> type, Function<FriendlyByteBuf, T> decoder) {
		// Each type is written by its own encode, rebuilt by the given buffer constructor, and
		// processed by its own handle.
		CHANNEL.registerMessage(nextId++, type, IPacket::encode, decoder, IPacket::handle);
	}

	public static void sendToServer(IPacket msg) {
		CHANNEL.sendToServer(msg);
	}

	public static void sendToClient(ServerPlayer player, IPacket msg) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
	}

	public static void sendToAll(IPacket msg) {
		CHANNEL.send(PacketDistributor.ALL.noArg(), msg);
	}

	public static void sendTrackingChunk(ServerLevel level, ChunkPos chunkPos,
		IPacket msg) {
		// Looks up the chunk for chunkPos so that the distributor targets the players tracking
		// that chunk.
		LevelChunk chunk = level.m_6325_(chunkPos.f_45578_, chunkPos.f_45579_);
		CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> chunk), msg);
	}

	public static void sendTrackingChunk(Level level, BlockPos pos, IPacket msg) {
		// Client-side levels are silently ignored, because tracking-chunk delivery happens only
		// from the server.
		if (level instanceof ServerLevel serverLevel) {
			sendTrackingChunk(serverLevel, new ChunkPos(pos), msg);
		}
	}

	public static void sendTrackingChunk(LevelChunk chunk, IPacket msg) {
		if (chunk.m_62953_() instanceof ServerLevel serverLevel) {
			sendTrackingChunk(serverLevel, chunk.m_7697_(), msg);
		}
	}
}
