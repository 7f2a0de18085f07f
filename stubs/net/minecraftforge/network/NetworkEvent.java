// Stand-in for the host (Forge 1.20.1): holder of the context a received message is handled with.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        /** sender: the player a client-to-server message came from; null for a message to the client. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** The stand-in runs on one thread, so the queued work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            try {
                runnable.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                // The game's task queue logs a failing task and goes on.
                System.err.println("Error executing network task on the " + (sender != null ? "server" : "client"));
                e.printStackTrace();
                return CompletableFuture.failedFuture(e);
            }
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
