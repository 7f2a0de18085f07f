// Stand-in for the host (Forge 1.20.1): a message channel; each message really goes through bytes and is handled on the receiving side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Entry<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                            Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Entry<?>> byType = new HashMap<>();
    private final Map<Integer, Entry<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /** The index is the message's discriminator byte on the wire. */
    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255)
            throw new IllegalArgumentException("Message index out of range 0..255: " + index + " on " + name);
        if (byIndex.containsKey(index))
            throw new IllegalArgumentException("Message index " + index + " already registered on " + name);
        if (byType.containsKey(messageType))
            throw new IllegalArgumentException("Message type " + messageType.getName() + " already registered on " + name);
        Entry<M> entry = new Entry<>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, entry);
        byType.put(messageType, entry);
    }

    /**
     * From the client to the integrated server: the sender is the online ServerPlayer with the
     * LocalPlayer's UUID; dropped when the client has not joined or that player is not online.
     */
    public <M> void sendToServer(M message) {
        FriendlyByteBuf buf = encode(message);
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (local == null || server == null) return;
        ServerPlayer sender = server.m_6846_().m_11259_(local.m_20148_());
        if (sender == null) return;
        // The message is decoded and handled at once on the calling thread, before sendToServer
        // returns. Forge instead hands the bytes to the connection, and the receiver handles them
        // later on its network thread.
        deliver(buf, new NetworkEvent.Context(sender));
    }

    /** From the server to the target players: handled on the client for the player it plays, dropped for others. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf encoded = encode(message);
        for (ServerPlayer player : target.getPlayers()) {
            if (player == null || !isLocalClient(player.m_20148_())) continue;
            deliver(new FriendlyByteBuf(encoded.copy()), new NetworkEvent.Context(null));
        }
    }

    private static boolean isLocalClient(UUID uuid) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        return local != null && uuid.equals(local.m_20148_());
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        Entry<M> entry = (Entry<M>) byType.get(message.getClass());
        if (entry == null)
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(entry.index());
        entry.encoder().accept(message, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(FriendlyByteBuf buf, NetworkEvent.Context context) {
        Entry<M> entry = (Entry<M>) byIndex.get((int) buf.readUnsignedByte());
        if (entry == null) return;
        M decoded = entry.decoder().apply(buf);
        entry.consumer().accept(decoded, () -> context);
    }
}
