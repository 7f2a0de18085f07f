// Stand-in for the host (Forge 1.20.1): holds the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Called by MinecraftServer when it starts (null when it has stopped). */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
