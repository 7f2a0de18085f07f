// Stand-in for the host (Minecraft 1.20.1): an experience orb; it drifts to the nearest player within 8 blocks and gives its points on touch.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Splits an award into orbs of fixed sizes, pulls each orb toward the nearest live non-spectator
 * player within 8 blocks, gives its points on touch and removes it after 6000 ticks. Unlike
 * Minecraft, award never merges into nearby orbs, and a touch ignores the pickup delay, Forge's
 * PlayerXpEvent.PickupXp and Mending repair; no Count is saved.
 */
public class ExperienceOrb extends Entity {
    private static final int[] SPLITS = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
    private int age;
    private int health = 5;
    /** value */
    public int f_20770_;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.f_20570_, level);
        m_6034_(x, y, z);
        m_146922_((float) (f_19796_.m_188500_() * 360.0));
        m_20334_((f_19796_.m_188500_() * 0.2 - 0.1) * 2.0, f_19796_.m_188500_() * 0.2 * 2.0, (f_19796_.m_188500_() * 0.2 - 0.1) * 2.0);
        this.f_20770_ = value;
    }

    /** award: spawns orbs worth the amount in total */
    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int value = m_20782_(amount);
            amount -= value;
            level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, value));
        }
    }

    /** getExperienceValue: the largest orb size not above the amount */
    public static int m_20782_(int amount) {
        for (int split : SPLITS) if (amount >= split) return split;
        return 1;
    }

    /** getValue */
    public int m_20801_() {
        return f_20770_;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.03, 0.0));
        if (!m_9236_().f_46443_) {
            AABB box = m_20191_();
            AABB near = new AABB(box.f_82288_ - 8, box.f_82289_ - 8, box.f_82290_ - 8, box.f_82291_ + 8, box.f_82292_ + 8, box.f_82293_ + 8);
            List<Player> players = m_9236_().m_6443_(Player.class, near, p -> p.m_6084_() && !p.m_5833_());
            Player nearest = null;
            for (Player p : players) if (nearest == null || m_20280_(p) < m_20280_(nearest)) nearest = p;
            if (nearest != null) {
                Vec3 to = new Vec3(nearest.m_20185_() - m_20185_(), nearest.m_20186_() + nearest.m_20192_() / 2.0 - m_20186_(), nearest.m_20189_() - m_20189_());
                double d = to.m_82556_();
                if (d < 64.0) {
                    double pull = 1.0 - Math.sqrt(d) / 8.0;
                    m_20256_(m_20184_().m_82549_(to.m_82541_().m_82490_(pull * pull * 0.1)));
                }
            }
        }
        m_6478_(MoverType.SELF, m_20184_());
        float friction = m_20096_() ? 0.98F * 0.6F : 0.98F;
        m_20256_(m_20184_().m_82542_(friction, 0.98, friction));
        if (m_20096_()) m_20256_(m_20184_().m_82542_(1.0, -0.9, 1.0));
        if (++age >= 6000) m_146870_();
    }

    /** playerTouch: the player gets the points */
    @Override
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || m_213877_()) return;
        player.m_7938_(this, 1);
        player.m_6756_(f_20770_);
        m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("Health", (short) health);
        tag.m_128376_("Age", (short) age);
        tag.m_128376_("Value", (short) f_20770_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        health = tag.m_128448_("Health");
        age = tag.m_128448_("Age");
        f_20770_ = tag.m_128448_("Value");
    }
}
