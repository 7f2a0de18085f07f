// Stand-in for the host (Minecraft 1.20.1): a receiver of game packets on one side.
package net.minecraft.network;

/**
 * Empty in this stub; the game's interface declares methods such as onDisconnect.
 */
public interface PacketListener {
}
