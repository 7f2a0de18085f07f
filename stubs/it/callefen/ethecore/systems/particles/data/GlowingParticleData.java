// Stand-in for the author's helper library ethecore: options of a glowing particle (kept, sent over the network; drawn by nothing).
package it.callefen.ethecore.systems.particles.data;

import java.awt.Color;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;

public class GlowingParticleData implements ParticleOptions {
    public static final ParticleType<GlowingParticleData> TYPE = new ParticleType<>(true, (type, buf) -> new GlowingParticleData(buf));

    private final int color;
    private final float size;
    private final int lifetime;
    private final float gravity;
    private final float friction;
    private final boolean physics;
    private final boolean fade;
    private final boolean shrink;

    public GlowingParticleData(int color, float size, int lifetime, float gravity, float friction, boolean physics, boolean fade, boolean shrink) {
        this.color = color;
        this.size = size;
        this.lifetime = lifetime;
        this.gravity = gravity;
        this.friction = friction;
        this.physics = physics;
        this.fade = fade;
        this.shrink = shrink;
    }

    public GlowingParticleData(Color color, float size, int lifetime, float gravity) {
        this(color.getRGB(), size, lifetime, gravity, 0.96f, false, true, true);
    }

    private GlowingParticleData(FriendlyByteBuf buf) {
        this(buf.readInt(), buf.readFloat(), buf.readInt(), buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
    }

    @Override
    public ParticleType<?> m_6012_() {
        return TYPE;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeInt(color);
        buf.writeFloat(size);
        buf.writeInt(lifetime);
        buf.writeFloat(gravity);
        buf.writeFloat(friction);
        buf.writeBoolean(physics);
        buf.writeBoolean(fade);
        buf.writeBoolean(shrink);
    }

}
