/*
 * Carries a named particle effect from server to client as a method name, a centre position and a
 * list of mixed-type arguments. encode prefixes each argument with a one-byte type code, and the
 * decoding constructor rebuilds the array by switching on that code, so both sides must keep the
 * same code table and field order. On the client, the handler takes the local player and, when its
 * level reports being client-side, passes the method name and arguments to
 * EsoteraParticles.onClient.
 */
package it.callefen.esotera.networking;

import it.callefen.esotera.utils.EsoteraParticles;
import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;

import java.awt.Color;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket
public class ParticlePacketOpt implements IPacket {
    private final String methodName;
    private final Vec3 centerPos;
    /**
     * May hold Integer, Float, Double, Boolean, Long, Vec3, Color, ParticleOptions, Entity or
     * Level values; any other type, or null, makes encode throw.
     */
    private final Object[] args;
    
    public ParticlePacketOpt(String methodName, Vec3 centerPos, Object[] args) {
        this.methodName = methodName;
        this.centerPos = centerPos;
        this.args = args;
    }
    
    public ParticlePacketOpt(FriendlyByteBuf buf) {
        this.methodName = buf.m_130277_();
        this.centerPos = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        
        // The count matches the tagged entries that follow because encode leaves Level entries
        // out. For args {level, 2, 0.5f} it writes count 2, then tag 0 with int 2, then tag 1 with
        // float 0.5.
        int argsCount = buf.readInt();
        this.args = new Object[argsCount];
        
        for (int i = 0; i < argsCount; i++) {
            byte typeId = buf.readByte();
            switch (typeId) {
                case 0 -> args[i] = buf.readInt();
                case 1 -> args[i] = buf.readFloat();
                case 2 -> args[i] = buf.readDouble();
                case 3 -> args[i] = buf.readBoolean();
                case 4 -> args[i] = buf.readLong();
                case 5 -> args[i] = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
                // Rebuilt from the packed int with the alpha flag set, so the alpha that getRGB
                // wrote is kept.
                case 6 -> { args[i] = new Color(buf.readInt(), true); }
                case 7 -> { args[i] = readParticle(buf); }
                // An entity travels only as its numeric id, and it is stored here as an Integer,
                // just like code 0.
                case 8 -> args[i] = buf.readInt();
            }
        }
    }
    
    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(methodName);
        buf.writeDouble(centerPos.f_82479_);
        buf.writeDouble(centerPos.f_82480_);
        buf.writeDouble(centerPos.f_82481_);
        
        // Level arguments are not serialized, so they are not counted
        int argsCount = 0;
        for (Object arg : args) {
            if (!(arg instanceof Level)) argsCount++;
        }
        buf.writeInt(argsCount);
        // Each argument is prefixed with a type tag read back by the decoding constructor
        for (Object arg : args) {
            if (arg instanceof Integer i) {
                buf.writeByte(0); buf.writeInt(i);
            } else if (arg instanceof Float f) {
                buf.writeByte(1); buf.writeFloat(f);
            } else if (arg instanceof Double d) {
                buf.writeByte(2); buf.writeDouble(d);
            } else if (arg instanceof Boolean b) {
                buf.writeByte(3); buf.writeBoolean(b);
            } else if (arg instanceof Long l) {
                buf.writeByte(4); buf.writeLong(l);
            } else if (arg instanceof Vec3 v) {
                buf.writeByte(5);
                buf.writeDouble(v.f_82479_); buf.writeDouble(v.f_82480_); buf.writeDouble(v.f_82481_);
            } else if (arg instanceof Color c) {
                buf.writeByte(6);
                buf.writeInt(c.getRGB());
            } else if (arg instanceof ParticleOptions p) {
                buf.writeByte(7);
                writeParticle(buf, p);
            } else if (arg instanceof Entity e) {
                buf.writeByte(8);
                buf.writeInt(e.m_19879_());
            } else if (!(arg instanceof Level)) {
                throw new IllegalArgumentException(arg != null ? arg.getClass() + "" : "null");
            } 
        }
    }

    @SuppressWarnings("deprecation")
    private static void writeParticle(FriendlyByteBuf buf, ParticleOptions options) {
        // The particle type is written through the particle-type registry before the options' own
        // payload. readParticle reads the type from the same registry, and that type's
        // deserializer then consumes the payload, so this order must hold.
        buf.m_236818_(BuiltInRegistries.f_257034_, options.m_6012_());
        options.m_7711_(buf);
    }
    
    @SuppressWarnings("deprecation")
    private static ParticleOptions readParticle(FriendlyByteBuf buf) {
        ParticleType<?> particleType = buf.m_236816_(BuiltInRegistries.f_257034_);
        return readParticleHelper(buf, particleType);
    }
    
    /**
     * Binds the wildcard type to T so the deserializer and the particle type it receives agree for
     * the compiler.
     */
    private static <T extends ParticleOptions> T readParticleHelper(FriendlyByteBuf buf, ParticleType<T> type) {
        return type.m_123743_().m_6507_(type, buf);
    }
    
    @Override
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // The nested supplier runs only on the physical client, which keeps the client-only
            // Client class from loading on a dedicated server.
            DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> Client.handle(methodName, args)
            );
        });
        context.setPacketHandled(true);
    }

    private static class Client {
        private static void handle(String methodName, Object[] args) {
            Player player = Minecraft.m_91087_().f_91074_;
            
            // Skips when there is no local player, and spawns only when that player's level
            // reports being client-side.
            if(player != null && player.m_9236_().m_5776_())
                EsoteraParticles.onClient(player.m_9236_(), methodName, args);
        }
    }
}
