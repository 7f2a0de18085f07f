// Stand-in for the host (Forge 1.20.1): the spawn packet for modded entities.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class NetworkHooks {
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity(entity);
    }

    /** Carries the entity's id, UUID, type and position; the stand-in client builds no entity mirror from it. */
    private record SpawnEntity(Entity entity) implements Packet<ClientGamePacketListener> {
        @Override
        public void m_5779_(FriendlyByteBuf buf) {
            // Writes no rotation, velocity or extra spawn data, all of which Forge's spawn message
            // also carries.
            buf.m_130130_(entity.m_19879_());
            buf.m_130077_(entity.m_20148_());
            buf.m_130085_(EntityType.m_20613_(entity.m_6095_()));
            buf.writeDouble(entity.m_20185_());
            buf.writeDouble(entity.m_20186_());
            buf.writeDouble(entity.m_20189_());
        }

        @Override
        public void m_5797_(ClientGamePacketListener listener) {
        }
    }
}
