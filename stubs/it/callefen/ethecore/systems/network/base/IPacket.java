// Stand-in for the author's helper library ethecore: a packet that writes itself to a buffer and handles itself on arrival.
package it.callefen.ethecore.systems.network.base;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public interface IPacket {
    void encode(FriendlyByteBuf buf);

    void handle(Supplier<NetworkEvent.Context> ctx);
}
