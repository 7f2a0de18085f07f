// Stand-in for the author's helper library ethecore: options of a glowing smoke particle (kept, sent over the network; drawn by nothing).
package it.callefen.ethecore.systems.particles.data;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;

public class GlowSmokeParticleData implements ParticleOptions {
    public static final ParticleType<GlowSmokeParticleData> TYPE = new ParticleType<>(true, (type, buf) -> new GlowSmokeParticleData(buf));

    private final int color;
    private final float size;
    private final int lifetime;
    private final float gravity;
    private final float growth;
    private final boolean physics;
    private final boolean fade;
    private final boolean shrink;

    public GlowSmokeParticleData(int color, float size, int lifetime, float gravity, float growth, boolean physics, boolean fade, boolean shrink) {
        this.color = color;
        this.size = size;
        this.lifetime = lifetime;
        this.gravity = gravity;
        this.growth = growth;
        this.physics = physics;
        this.fade = fade;
        this.shrink = shrink;
    }

    private GlowSmokeParticleData(FriendlyByteBuf buf) {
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
        buf.writeFloat(growth);
        buf.writeBoolean(physics);
        buf.writeBoolean(fade);
        buf.writeBoolean(shrink);
    }

}
