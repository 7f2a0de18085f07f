// Stand-in for the host (Minecraft 1.20.1): a firework rocket; it flies (straight when shot from a crossbow) and explodes, hurting what is near.
package net.minecraft.world.entity.projectile;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FireworkRocketEntity extends Projectile {
    private ItemStack item = ItemStack.f_41583_;
    private boolean shotAtAngle;
    private int life;
    private int lifetime = 20;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20451_, level);
        m_6034_(x, y, z);
        this.item = stack.m_41777_();
        int flight = 1;
        if (!stack.m_41619_() && stack.m_41782_()) flight += stack.m_41783_().m_128469_("Fireworks").m_128445_("Flight");
        m_20334_(f_19796_.m_188583_() * 0.001, 0.05, f_19796_.m_188583_() * 0.001);
        this.lifetime = 10 * flight + f_19796_.m_188503_(6) + f_19796_.m_188503_(7);
    }

    public FireworkRocketEntity(Level level, ItemStack stack, @Nullable Entity shooter, double x, double y, double z, boolean shotAtAngle) {
        this(level, x, y, z, stack);
        m_5602_(shooter);
        this.shotAtAngle = shotAtAngle;
    }

    /** isShotAtAngle */
    public boolean m_37079_() {
        return shotAtAngle;
    }

    /**
     * Minecraft keeps the item, the attached entity and the shot-at-angle flag in synced entity
     * data. This stub defines none, so they are plain fields and a rocket can never be attached to
     * a gliding player.
     */
    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!shotAtAngle) m_20256_(m_20184_().m_82542_(1.15, 1.0, 1.15).m_82520_(0.0, 0.04, 0.0));
        Vec3 from = m_20182_();
        HitResult hit = findHit(from, from.m_82549_(m_20184_()), this::m_5603_);
        if (hit != null && hit.m_6662_() != HitResult.Type.MISS && !impactCancelled(hit)) m_6532_(hit);
        if (m_213877_()) return;
        Vec3 v = m_20184_();
        // The position is set outright, so the rocket stops at a block only where findHit catches
        // it. Minecraft moves it with collision.
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        m_37283_();
        if (++life > lifetime && !m_9236_().f_46443_) explode();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        if (!m_9236_().f_46443_) explode();
    }

    @Override
    protected void m_8060_(net.minecraft.world.phys.BlockHitResult result) {
        if (!m_9236_().f_46443_) explode();
    }

    /** Explodes: with firework stars, living things within 5 blocks are hurt (5 + 2 per star, less with distance). */
    private void explode() {
        int stars = 0;
        if (!item.m_41619_() && item.m_41782_()) stars = item.m_41783_().m_128469_("Fireworks").m_128437_("Explosions", 10).size();
        if (stars > 0) {
            float damage = 5.0F + stars * 2;
            DamageSource source = new DamageSource(DamageTypes.f_268650_, this, m_19749_());
            AABB box = m_20191_();
            AABB area = new AABB(box.f_82288_ - 5, box.f_82289_ - 5, box.f_82290_ - 5, box.f_82291_ + 5, box.f_82292_ + 5, box.f_82293_ + 5);
            // Every living entity within 5 blocks is hurt, with no line-of-sight check. Minecraft
            // hurts only those reached by a clear ray, and it also broadcasts the explosion
            // effect, which this stub does not.
            List<LivingEntity> near = m_9236_().m_6443_(LivingEntity.class, area, e -> e.m_6084_());
            for (LivingEntity e : near) {
                double dist = Math.sqrt(m_20280_(e));
                if (dist <= 5.0) e.m_6469_(source, damage * (float) Math.sqrt((5.0 - dist) / 5.0));
            }
        }
        m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Life", life);
        tag.m_128405_("LifeTime", lifetime);
        if (!item.m_41619_()) tag.m_128365_("FireworksItem", item.m_41739_(new CompoundTag()));
        tag.m_128379_("ShotAtAngle", shotAtAngle);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        life = tag.m_128451_("Life");
        lifetime = tag.m_128451_("LifeTime");
        if (tag.m_128441_("FireworksItem")) item = ItemStack.m_41712_(tag.m_128469_("FireworksItem"));
        shotAtAngle = tag.m_128471_("ShotAtAngle");
    }
}
