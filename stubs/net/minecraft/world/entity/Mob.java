// Stand-in for the host (Minecraft 1.20.1): a mob: it can have a target, and attacks it when in reach.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    @Nullable
    private LivingEntity target;
    /** xpReward */
    protected int f_21364_;
    private int attackCooldown;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** getTarget */
    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget */
    public void m_6710_(@Nullable LivingEntity target) {
        this.target = target;
    }

    /** doHurtTarget: hits the target with the mob's attack damage */
    @Override
    public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hurt) m_21335_(target);
        return hurt;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_9236_().f_46443_) return;
        if (attackCooldown > 0) attackCooldown--;
        if (target != null && (!target.m_6084_() || target.m_9236_() != m_9236_())) target = null;
        // Hits the target in reach every 20 ticks; Minecraft's Mob aiStep never attacks, goals do.
        if (target != null && attackCooldown <= 0) {
            double reach = m_20205_() * 2.0F * m_20205_() * 2.0F + target.m_20205_();
            if (m_20280_(target) <= reach) {
                attackCooldown = 20;
                m_7327_(target);
            }
        }
    }

    @Override
    public int m_213860_() {
        return f_21364_;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Saves no mob fields, unlike Minecraft, which saves equipment and persistence.
        super.m_7380_(tag);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
    }
}
