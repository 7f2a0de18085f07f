/*
 * Spawns a glowing star that drifts and slows until its launch tick, then homes in on a target
 * player. When it reaches the player's chest, or runs out of time, it adds its xp to the player's
 * branch and plays a sound and a particle burst. The server runs the motion in m_8119_, using the
 * player, branch, xp and note index held in plain fields. Color, launch tick, target id, a linked
 * next star id and a size factor travel in synced data for the client. On the client,
 * tickClientVfx draws trails and links, and the nested Renderer draws two spinning octahedrons
 * scaled by the same data.
 */
package it.callefen.esotera.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import it.callefen.esotera.items.XpBottleItem;
import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.registry.EntityRegistry;
import it.callefen.esotera.utils.EsoteraParticles;
import it.callefen.ethecore.systems.particles.data.GlowSmokeParticleData;
import it.callefen.ethecore.systems.particles.data.GlowingParticleData;

import java.awt.Color;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Matrix4f;

public class XpStarEntity extends Entity {

    /**
     * Synced values are read on both sides; their defaults come from m_8097_, and DATA_NEXT_ID and
     * DATA_TARGET_ID hold -1 until set.
     */
    private static final EntityDataAccessor<Integer> DATA_COLOR =
            SynchedEntityData.m_135353_(XpStarEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_LAUNCH =
            SynchedEntityData.m_135353_(XpStarEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_NEXT_ID =
            SynchedEntityData.m_135353_(XpStarEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_TARGET_ID =
            SynchedEntityData.m_135353_(XpStarEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_SCALE =
            SynchedEntityData.m_135353_(XpStarEntity.class, EntityDataSerializers.f_135029_);

    /**
     * The target is held only on the server and never written to a tag, so a star made by the
     * two-argument constructor has no target and is removed on its first server tick.
     */
    private ServerPlayer target;
    private MiniBranch branch = MiniBranch.PICKAXE;
    private Vec3 vel = Vec3.f_82478_;
    private int xp;
    private int noteIndex;

    public XpStarEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Sets up a star for one player: position and start velocity, then the synced color taken from
     * the branch, the launch tick and the player's id.
     */
    public XpStarEntity(Level level, Vec3 pos, Vec3 initVel, ServerPlayer target,
                        MiniBranch branch, int xp, int launchTick, int noteIndex) {
        this(EntityRegistry.XP_STAR.get(), level);
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        this.vel = initVel;
        this.target = target;
        this.branch = branch;
        this.xp = xp;
        this.noteIndex = noteIndex;
        this.f_19804_.m_135381_(DATA_COLOR, XpBottleItem.colorOf(branch));
        this.f_19804_.m_135381_(DATA_LAUNCH, launchTick);
        this.f_19804_.m_135381_(DATA_TARGET_ID, target.m_19879_());
        // The size factor is 0.65 plus a random float from the level times 0.55; a draw of 0.5
        // gives 0.925.
        this.f_19804_.m_135381_(DATA_SCALE, 0.65f + level.f_46441_.m_188501_() * 0.55f);
    }

    /**
     * Links this star to another by entity id so the client can draw a faint line to it until that
     * star launches; the id stays -1 when no link is set.
     */
    public void setNextStar(XpStarEntity next) {
        this.f_19804_.m_135381_(DATA_NEXT_ID, next.m_19879_());
    }

    public int getColorRgb() {
        return this.f_19804_.m_135370_(DATA_COLOR);
    }

    public int getLaunchTick() {
        return this.f_19804_.m_135370_(DATA_LAUNCH);
    }

    public int getTargetId() {
        return this.f_19804_.m_135370_(DATA_TARGET_ID);
    }

    public float getStarScale() {
        return this.f_19804_.m_135370_(DATA_SCALE);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_COLOR, 0xFF9414);
        this.f_19804_.m_135372_(DATA_LAUNCH, 12);
        this.f_19804_.m_135372_(DATA_NEXT_ID, -1);
        this.f_19804_.m_135372_(DATA_TARGET_ID, -1);
        this.f_19804_.m_135372_(DATA_SCALE, 1f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // On the client only the effects run; all movement and rewards below happen on the server.
        if (this.m_9236_().f_46443_) {
            this.tickClientVfx();
            return;
        }
        // A star whose player is null, fails m_6084_, or is in another level is removed with no
        // reward.
        if (this.target == null || !this.target.m_6084_() || this.target.m_9236_() != this.m_9236_()) {
            this.m_146870_();
            return;
        }

        int launch = getLaunchTick();
        // Before launch the velocity shrinks by 0.84 each tick, so after 12 ticks it is about 0.12
        // of its start, and a small sine bob is added to y. Adding the entity id shifts the phase,
        // so stars in a group bob out of step.
        if (this.f_19797_ < launch) {
            this.vel = this.vel.m_82490_(0.84);
            double bob = Math.sin((this.f_19797_ * 0.28) + this.m_19879_()) * 0.012;
            Vec3 next = this.m_20182_().m_82520_(vel.f_82479_, vel.f_82480_ + bob, vel.f_82481_);
            this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
            return;
        }

        // On the launch tick the star gets a kick sideways to the line from the player, plus
        // upward; with away = (1,0,0) the velocity becomes (0, 0.183, 0.18). The homing step below
        // still runs on this same tick.
        if (this.f_19797_ == launch) {
            Vec3 away = this.m_20182_().m_82546_(this.target.m_20182_()).m_82541_();
            Vec3 side = new Vec3(-away.f_82481_, 0.35, away.f_82479_).m_82490_(0.18);
            this.vel = side.m_82520_(0, 0.12, 0);
        }

        Vec3 chest = this.target.m_20182_().m_82520_(0, 0.72, 0);
        Vec3 toPlayer = chest.m_82546_(this.m_20182_());
        double dist = toPlayer.m_82553_();
        // The star is absorbed when within 0.65 of a point 0.72 above the player's position, or
        // after 65 ticks of flight even if it never arrives.
        if (dist < 0.65 || this.f_19797_ > launch + 65) {
            SkillsUtils.addXp(this.target, this.branch, this.xp, true, false);
            // Pitch rises 0.12 per note index from 0.8 and stops at 2.0, which index 10 reaches,
            // so higher indexes sound higher up to that cap.
            float pitch = Math.min(2.0f, 0.8f + this.noteIndex * 0.12f);
            this.m_9236_().m_6263_(null, chest.f_82479_, chest.f_82480_, chest.f_82481_, SoundEvents.f_144243_, SoundSource.PLAYERS, 0.85f, pitch);
            EsoteraParticles.send(this.m_9236_(), chest, "spawnStarAbsorb", chest, this.getColorRgb());
            this.m_146870_();
            return;
        }

        // Speed grows 0.05 per flight tick from 0.38 up to 1.15, reached at tick 16. Steer grows
        // 0.025 from 0.14 up to 0.45, reached at tick 13. Each tick the velocity moves by the
        // steer fraction toward a vector of that speed aimed at the chest, which bends the
        // sideways kick into a curve.
        int flyTime = this.f_19797_ - launch;
        double speed = Math.min(1.15, 0.38 + flyTime * 0.05);
        double steer = Math.min(0.45, 0.14 + flyTime * 0.025);
        this.vel = vel.m_165921_(toPlayer.m_82541_().m_82490_(speed), steer);
        Vec3 next = this.m_20182_().m_82549_(this.vel);
        this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
    }

    /**
     * Client effects are keyed off the synced launch tick. After launch, a particle trail fills
     * the gap between the last and current position; before launch, a faint line points to the
     * linked next star.
     */
    private void tickClientVfx() {
        int rgb = this.getColorRgb();
        Color col = new Color(rgb);
        Vec3 from = new Vec3(this.f_19854_, this.f_19855_, this.f_19856_);
        Vec3 to = this.m_20182_();
        if (this.f_19797_ >= this.getLaunchTick()) {
            double dist = from.m_82554_(to);
            // One particle is placed per 0.16 of distance moved, kept between 2 and 6; a move of
            // 0.5 gives ceil(3.125) = 4, and a standstill still gives 2. Points run from the old
            // position up to but not including the new one.
            int steps = Math.max(2, Math.min(6, (int) Math.ceil(dist / 0.16)));
            for (int i = 0; i < steps; i++) {
                Vec3 p = from.m_165921_(to, (double) i / steps);
                this.m_9236_().m_6493_(new GlowingParticleData(col, 0.11f, 7, 0.02f), true,
                        p.f_82479_, p.f_82480_, p.f_82481_, 0, 0, 0);
            }
            // Smoke is added only on ticks where the random float falls below 0.45.
            if (this.f_19796_.m_188501_() < 0.45f) {
                this.m_9236_().m_6493_(new GlowSmokeParticleData(rgb, 0.14f, 8, 0.01f, 1.2f, false, true, false), true,
                        to.f_82479_, to.f_82480_, to.f_82481_, 0.0, 0.008, 0.0);
            }
            return;
        }

        int nextId = this.f_19804_.m_135370_(DATA_NEXT_ID);
        if (nextId >= 0) {
            Entity next = this.m_9236_().m_6815_(nextId);
            // The link shows only while the next star is still waiting; three points at quarters
            // of the gap are drawn, leaving both ends clear.
            if (next instanceof XpStarEntity other && other.f_19797_ < other.getLaunchTick()) {
                Vec3 otherPos = other.m_20182_();
                for (int s = 1; s <= 3; s++) {
                    Vec3 p = to.m_165921_(otherPos, s / 4.0);
                    this.m_9236_().m_6493_(new GlowingParticleData(col, 0.06f, 3, 0.01f), true,
                            p.f_82479_, p.f_82480_, p.f_82481_, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Both tag methods are empty, so no field is put into or taken from a CompoundTag.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Draws the star from raw colored vertices as a translucent tinted shell and a smaller bright
     * core, both spinning on two axes over time.
     */
    public static class Renderer extends EntityRenderer<XpStarEntity> {
        public Renderer(EntityRendererProvider.Context ctx) {
            super(ctx);
        }

        @Override
        public void m_7392_(XpStarEntity star, float yaw, float partialTicks, PoseStack pose, MultiBufferSource buf, int light) {
            float time = star.f_19797_ + partialTicks;
            // Size pulses 15 percent either way on a sine of time. After launch it also shrinks in
            // proportion within 1.3 of the target's chest, down to 0.05; at a distance of 0.65 it
            // is halved.
            float scale = star.getStarScale() * (1.0f + (float) Math.sin(time * 0.3f) * 0.15f);
            Entity target = star.m_9236_().m_6815_(star.getTargetId());
            if (target != null && star.f_19797_ >= star.getLaunchTick()) {
                double dist = star.m_20182_().m_82554_(target.m_20182_().m_82520_(0, 0.72, 0));
                if (dist < 1.3) scale *= (float) Math.max(0.05, dist / 1.3);
            }

            int rgb = star.getColorRgb();
            // Splits the packed color into bytes; 0x123456 gives r = 0x12, g = 0x34 and b = 0x56.
            int r = (rgb >> 16) & 0xFF;
            int g = (rgb >> 8) & 0xFF;
            int b = rgb & 0xFF;

            pose.m_85836_();
            pose.m_252781_(Axis.f_252436_.m_252977_(time * 8.0f));
            pose.m_252781_(Axis.f_252529_.m_252977_(time * 5.0f));
            VertexConsumer vc = buf.m_6299_(RenderType.m_110502_());
            drawOctahedron(vc, pose.m_85850_().m_252922_(), 0.085f * scale, r, g, b, 115);
            // The core gets an extra 45 degree turn about the first axis before it is drawn, so
            // its corners do not line up with the shell's.
            pose.m_252781_(Axis.f_252436_.m_252977_(45f));
            drawOctahedron(vc, pose.m_85850_().m_252922_(), 0.038f * scale, 255, 255, 245, 255);
            pose.m_85849_();
            super.m_7392_(star, yaw, partialTicks, pose, buf, light);
        }

        /**
         * Eight faces meet at a top and a bottom tip at height ±1.35·s and at four ring corners at
         * ±s on x and z, so the shape is stretched along y; s = 0.1 puts the tips at ±0.135.
         */
        private static void drawOctahedron(VertexConsumer vc, Matrix4f mat, float s, int r, int g, int b, int a) {
            float h = s * 1.35f;
            tri(vc, mat, 0, h, 0,  s, 0, 0,        0, 0, s,  r, g, b, a);
            tri(vc, mat, 0, h, 0,  0, 0, s,       -s, 0, 0,  r, g, b, a);
            tri(vc, mat, 0, h, 0, -s, 0, 0,        0, 0,-s,  r, g, b, a);
            tri(vc, mat, 0, h, 0,  0, 0,-s,        s, 0, 0,  r, g, b, a);
            tri(vc, mat, 0,-h, 0,  0, 0, s,        s, 0, 0,  r, g, b, a);
            tri(vc, mat, 0,-h, 0, -s, 0, 0,        0, 0, s,  r, g, b, a);
            tri(vc, mat, 0,-h, 0,  0, 0,-s,       -s, 0, 0,  r, g, b, a);
            tri(vc, mat, 0,-h, 0,  s, 0, 0,        0, 0,-s,  r, g, b, a);
        }

        /**
         * Each triangle is emitted as four vertices with the third repeated, so every face fills
         * one four-vertex group with two coinciding corners.
         */
        private static void tri(VertexConsumer vc, Matrix4f m, float x1, float y1, float z1,
                                float x2, float y2, float z2, float x3, float y3, float z3,
                                int r, int g, int b, int a) {
            vc.m_252986_(m, x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
            vc.m_252986_(m, x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
            vc.m_252986_(m, x3, y3, z3).m_6122_(r, g, b, a).m_5752_();
            vc.m_252986_(m, x3, y3, z3).m_6122_(r, g, b, a).m_5752_();
        }

        @Override
        public ResourceLocation m_5478_(XpStarEntity entity) {
            return InventoryMenu.f_39692_;
        }
    }
}
