// Stand-in for the host (Minecraft 1.20.1): a thrown projectile that flies with gravity until it hits something.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
        m_5602_(shooter);
    }

    /** tick: a hit along the motion is offered to ProjectileImpactEvent, then handled by onHit; then it moves */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_();
        HitResult hit = findHit(from, from.m_82549_(m_20184_()), this::m_5603_);
        // Nether portal and end gateway blocks get no special handling here, unlike Minecraft.
        if (hit != null && hit.m_6662_() != HitResult.Type.MISS && !impactCancelled(hit)) m_6532_(hit);
        if (m_213877_()) return;
        Vec3 v = m_20184_();
        double x = m_20185_() + v.f_82479_;
        double y = m_20186_() + v.f_82480_;
        double z = m_20189_() + v.f_82481_;
        m_37283_();
        // Drag is always 0.99; Minecraft uses 0.8 in water.
        m_20256_(v.m_82490_(0.99));
        if (!m_20068_()) {
            Vec3 w = m_20184_();
            m_20334_(w.f_82479_, w.f_82480_ - m_7139_(), w.f_82481_);
        }
        m_6034_(x, y, z);
    }

    /** getGravity */
    protected float m_7139_() {
        return 0.03F;
    }
}
