// Stand-in for the host (Minecraft 1.20.1): an arrow: flight, entity and block hits (damage, piercing, sticking), pick-up.
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Imitates the game's arrow. Each tick it either waits, stuck in a block, until it despawns, or
 * traces its path and hits entities (piercing a limited number) and blocks. It then moves on with
 * drag and gravity.
 */
public abstract class AbstractArrow extends Projectile {
    private static final byte FLAG_CRIT = 1;
    private static final byte FLAG_CROSSBOW = 4;

    /** pickup */
    public Pickup f_36705_ = Pickup.DISALLOWED;
    /** inGround */
    protected boolean f_36703_;
    /** inGroundTime */
    protected int f_36704_;
    /** shakeTime */
    public int f_36706_;
    private double baseDamage = 2.0;
    private int knockback;
    private byte flags;
    private byte pierceLevel;
    private int life;
    @Nullable
    private BlockPos stuckIn;
    @Nullable
    private Set<Integer> piercingIgnoreEntityIds;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
        m_5602_(shooter);
        if (shooter instanceof Player) f_36705_ = Pickup.ALLOWED;
    }

    /** setBaseDamage */
    public void m_36781_(double damage) {
        this.baseDamage = damage;
    }

    /** getBaseDamage */
    public double m_36789_() {
        return baseDamage;
    }

    /** setKnockback */
    public void m_36735_(int knockback) {
        this.knockback = knockback;
    }

    /** getKnockback */
    public int m_150123_() {
        return knockback;
    }

    /** setCritArrow */
    public void m_36762_(boolean crit) {
        setFlag(FLAG_CRIT, crit);
    }

    /** isCritArrow */
    public boolean m_36792_() {
        return (flags & FLAG_CRIT) != 0;
    }

    /** setShotFromCrossbow */
    public void m_36793_(boolean fromCrossbow) {
        setFlag(FLAG_CROSSBOW, fromCrossbow);
    }

    /** shotFromCrossbow */
    public boolean m_36795_() {
        return (flags & FLAG_CROSSBOW) != 0;
    }

    /** setPierceLevel */
    public void m_36767_(byte level) {
        this.pierceLevel = level;
    }

    /** getPierceLevel */
    public byte m_36796_() {
        return pierceLevel;
    }

    private void setFlag(byte flag, boolean on) {
        flags = (byte) (on ? flags | flag : flags & ~flag);
    }

    /** Whether the arrow is stuck in a block. */
    public boolean isInGround() {
        return f_36703_;
    }

    /** getPickupItem */
    protected abstract ItemStack m_7941_();

    /** The damage source of this arrow's hits. */
    protected DamageSource hitDamageSource(@Nullable Entity owner) {
        return m_269291_().m_269418_(this, owner == null ? this : owner);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_36706_ > 0) --f_36706_;
        if (f_36703_) {
            ++f_36704_;
            if (stuckIn != null && !isSolid(stuckIn)) {
                f_36703_ = false;
                stuckIn = null;
                m_20256_(new Vec3(f_19796_.m_188501_() * 0.2F, f_19796_.m_188501_() * 0.2F, f_19796_.m_188501_() * 0.2F));
                life = 0;
            } else if (!m_9236_().f_46443_ && ++life >= 1200) {
                m_146870_();
            }
            return;
        }
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        BlockHitResult blockHit = clipBlocks(from, to);
        Vec3 end = blockHit != null ? blockHit.m_82450_() : to;
        while (!m_213877_()) {
            EntityHitResult entityHit = findHitEntity(from, end, this::canHitNow);
            HitResult hit = entityHit != null ? entityHit : blockHit;
            if (hit != null && hit.m_6662_() != HitResult.Type.MISS && !f_19794_) {
                if (impactCancelled(hit)) break;
                m_6532_(hit);
                f_19812_ = true;
            }
            if (entityHit == null || pierceLevel <= 0) break;
            blockHit = null;
        }
        if (m_213877_() || f_36703_) return;
        Vec3 v = m_20184_();
        double x = m_20185_() + v.f_82479_;
        double y = m_20186_() + v.f_82480_;
        double z = m_20189_() + v.f_82481_;
        m_37283_();
        // Drag is always 0.99 here; the game uses a stronger drag in water.
        m_20256_(v.m_82490_(0.99));
        if (!m_20068_() && !f_19794_) {
            Vec3 w = m_20184_();
            m_20334_(w.f_82479_, w.f_82480_ - 0.05, w.f_82481_);
        }
        m_6034_(x, y, z);
    }

    private boolean canHitNow(Entity e) {
        return m_5603_(e) && (piercingIgnoreEntityIds == null || !piercingIgnoreEntityIds.contains(e.m_19879_()));
    }

    /** onHitEntity: damage from speed × base damage (plus a crit bonus), arrow damage source; a refused hit bounces the arrow back */
    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        float speed = (float) m_20184_().m_82553_();
        int damage = (int) Math.ceil(Math.max(0.0, Math.min(speed * baseDamage, Integer.MAX_VALUE)));
        if (pierceLevel > 0) {
            if (piercingIgnoreEntityIds == null) piercingIgnoreEntityIds = new HashSet<>();
            if (piercingIgnoreEntityIds.size() >= pierceLevel + 1) {
                m_146870_();
                return;
            }
            piercingIgnoreEntityIds.add(target.m_19879_());
        }
        if (m_36792_()) damage = (int) Math.min((long) f_19796_.m_188503_(damage / 2 + 2) + damage, Integer.MAX_VALUE);
        Entity owner = m_19749_();
        DamageSource source = hitDamageSource(owner);
        if (owner instanceof LivingEntity living) living.m_21335_(target);
        int fireTicks = target.m_20094_();
        if (m_6060_()) target.m_20254_(5);
        if (target.m_6469_(source, damage)) {
            if (target instanceof LivingEntity living) {
                if (knockback > 0) {
                    Vec3 push = m_20184_().m_82542_(1.0, 0.0, 1.0).m_82541_().m_82490_(knockback * 0.6);
                    if (push.m_82556_() > 0.0) living.m_5997_(push.f_82479_, 0.1, push.f_82481_);
                }
                m_7761_(living);
            }
            if (pierceLevel <= 0) m_146870_();
        } else {
            target.m_7311_(fireTicks);
            m_20256_(m_20184_().m_82490_(-0.1));
            m_146922_(m_146908_() + 180.0F);
            f_19859_ += 180.0F;
            if (!m_9236_().f_46443_ && m_20184_().m_82556_() < 1.0E-7) {
                if (f_36705_ == Pickup.ALLOWED) m_5552_(m_7941_(), 0.1F);
                m_146870_();
            }
        }
    }

    /** doPostHurtEffects */
    protected void m_7761_(LivingEntity target) {
    }

    /** onHitBlock: the arrow sticks just short of the hit point and stops */
    @Override
    protected void m_8060_(BlockHitResult result) {
        // The game first lets the hit block react to the projectile and plays the hit sound; this
        // stub only sticks the arrow.
        Vec3 at = result.m_82450_();
        Vec3 back = m_20184_().m_82541_().m_82490_(0.05);
        m_6034_(at.f_82479_ - back.f_82479_, at.f_82480_ - back.f_82480_, at.f_82481_ - back.f_82481_);
        m_20256_(Vec3.f_82478_);
        stuckIn = result.m_82425_();
        f_36703_ = true;
        f_36706_ = 7;
        m_36762_(false);
        m_36767_((byte) 0);
        m_36793_(false);
        piercingIgnoreEntityIds = null;
    }

    /** playerTouch: a stuck arrow is picked up if its pickup rule allows */
    @Override
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || (!f_36703_ && !f_19794_) || f_36706_ > 0) return;
        boolean taken = switch (f_36705_) {
            case ALLOWED -> player.m_150109_().m_36054_(m_7941_());
            case CREATIVE_ONLY -> player.m_150110_().f_35937_;
            default -> false;
        };
        if (taken) {
            player.m_7938_(this, 1);
            m_146870_();
        }
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    /**
     * Empty here, so flags and pierce level live in plain fields, while the game keeps them as
     * synced entity data.
     */
    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128344_("shake", (byte) f_36706_);
        tag.m_128379_("inGround", f_36703_);
        tag.m_128344_("pickup", (byte) f_36705_.ordinal());
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("crit", m_36792_());
        tag.m_128344_("PierceLevel", pierceLevel);
        tag.m_128379_("ShotFromCrossbow", m_36795_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_36706_ = tag.m_128445_("shake") & 255;
        f_36703_ = tag.m_128471_("inGround");
        if (tag.m_128441_("damage")) baseDamage = tag.m_128459_("damage");
        f_36705_ = Pickup.m_36809_(tag.m_128445_("pickup"));
        m_36762_(tag.m_128471_("crit"));
        pierceLevel = tag.m_128445_("PierceLevel");
        m_36793_(tag.m_128471_("ShotFromCrossbow"));
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY;

        /** byOrdinal */
        public static Pickup m_36809_(int ordinal) {
            if (ordinal < 0 || ordinal >= values().length) ordinal = 0;
            return values()[ordinal];
        }
    }
}
