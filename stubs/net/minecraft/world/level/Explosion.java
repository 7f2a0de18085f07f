// Stand-in for the host (Minecraft 1.20.1): an explosion: the blocks it blows up and the entities it hurts.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class Explosion {
    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY }

    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final List<Entity> hit = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.blockInteraction = blockInteraction;
    }

    /** getToBlow */
    public List<BlockPos> m_46081_() {
        return toBlow;
    }

    /** The centre of the explosion. */
    public Vec3 center() {
        return new Vec3(x, y, z);
    }

    public float radius() {
        return radius;
    }

    /**
     * explode: blocks whose blast resistance the blast overcomes at their distance are marked, and
     * entities within twice the radius are listed; then ExplosionEvent.Detonate is posted.
     */
    public void m_46061_() {
        int r = Mth.m_14167_(radius);
        BlockPos c = BlockPos.m_274561_(x, y, z);
        if (blockInteraction != BlockInteraction.KEEP) {
            // Unlike Minecraft, which casts rays of random strength that weaken as they pass
            // through blocks, this stub tests each block in the sphere once, so nothing in front
            // shields a block.
            for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-r, -r, -r), c.m_7918_(r, r, r))) {
                double dist = Math.sqrt(p.m_123331_(c));
                if (dist > radius) continue;
                BlockState state = level.m_8055_(p);
                if (state.m_60795_() || state.m_60800_(level, p) < 0) continue;
                float power = radius * (1.0F - (float) (dist / radius)) * 1.3F;
                if ((state.m_60734_().explosionResistance() + 0.3F) * 0.3F < power) toBlow.add(p.m_7949_());
            }
        }
        double reach = radius * 2.0;
        AABB box = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (Entity e : level.m_45933_(source, box)) {
            if (Math.sqrt(e.m_20275_(x, y, z)) / reach <= 1.0) hit.add(e);
        }
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, hit));
    }

    /** finalizeExplosion: breaks the blocks left in the list (with drops) and hurts the entities left */
    public void m_46075_(boolean spawnParticles) {
        if (level.f_46443_) return;
        double reach = radius * 2.0;
        for (Entity e : hit) {
            if (e.m_213877_()) continue;
            double d = Math.sqrt(e.m_20275_(x, y, z)) / reach;
            double impact = 1.0 - d;
            // Unlike Minecraft, the impact here is not scaled by how much of the entity the blast
            // can see, so walls never lessen damage or push.
            float damage = (float) ((int) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            e.m_6469_(e.m_269291_().m_269093_(source, source), damage);
            Vec3 push = e.m_20182_().m_82546_(center()).m_82541_().m_82490_(impact);
            e.m_20256_(e.m_20184_().m_82549_(push));
        }
        for (BlockPos p : toBlow) {
            BlockState state = level.m_8055_(p);
            if (state.m_60795_()) continue;
            // Drops come with chance 1/radius here even for DESTROY, which in Minecraft drops
            // everything.
            if (level.f_46441_.m_188501_() < 1.0F / radius) {
                Block.m_49881_(state, level, p, level.m_7702_(p), source, net.minecraft.world.item.ItemStack.f_41583_);
            }
            level.m_7731_(p, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
        }
    }
}
