// Stand-in for the host (Minecraft 1.20.1): the client's receiver of game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/**
 * Declares none of the game's packet handlers.
 */
public interface ClientGamePacketListener extends PacketListener {
}
