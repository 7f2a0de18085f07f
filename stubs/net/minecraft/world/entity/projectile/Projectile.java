// Stand-in for the host (Minecraft 1.20.1): a thrown or shot entity: its owner, shooting, hit finding and ProjectileImpactEvent.
package net.minecraft.world.entity.projectile;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;
    private boolean leftOwner;
    private boolean hasBeenShot;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner */
    public void m_5602_(@Nullable Entity owner) {
        if (owner != null) {
            this.ownerUUID = owner.m_20148_();
            this.cachedOwner = owner;
        }
    }

    /** getOwner */
    @Nullable
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        // Minecraft looks the owner up again only on a server level; this lookup runs on any
        // level.
        if (ownerUUID != null && m_9236_() != null) {
            cachedOwner = m_9236_().m_46003_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    /** shoot: sets the motion along (x, y, z) with the given speed and spread */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).m_82541_().m_82520_(
                triangle(0.0172275 * inaccuracy), triangle(0.0172275 * inaccuracy), triangle(0.0172275 * inaccuracy)).m_82490_(velocity);
        m_20256_(v);
        double horizontal = v.m_165924_();
        m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * 180.0 / Math.PI));
        m_146926_((float) (Math.atan2(v.f_82480_, horizontal) * 180.0 / Math.PI));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    private double triangle(double spread) {
        return spread * (f_19796_.m_188500_() - f_19796_.m_188500_());
    }

    /** shootFromRotation: shoots where the shooter looks, adding the shooter's own motion */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float rad = (float) Math.PI / 180F;
        float x = -(float) Math.sin(yRot * rad) * (float) Math.cos(xRot * rad);
        float y = -(float) Math.sin((xRot + roll) * rad);
        float z = (float) Math.cos(yRot * rad) * (float) Math.cos(xRot * rad);
        m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 sv = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(sv.f_82479_, shooter.m_20096_() ? 0.0 : sv.f_82480_, sv.f_82481_));
    }

    @Override
    public void m_8119_() {
        // Minecraft also emits a projectile-shoot game event on the first tick; this stub only
        // sets the flag.
        if (!hasBeenShot) hasBeenShot = true;
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.m_8119_();
    }

    /**
     * Simpler than Minecraft, which searches a box grown toward the motion for any entity riding
     * with the owner. Here only overlap between the owner's box and this box grown by 1 counts, so
     * the projectile has left once they stop touching.
     */
    private boolean checkLeftOwner() {
        Entity owner = m_19749_();
        if (owner == null) return true;
        AABB box = m_20191_();
        AABB near = new AABB(box.f_82288_ - 1, box.f_82289_ - 1, box.f_82290_ - 1, box.f_82291_ + 1, box.f_82292_ + 1, box.f_82293_ + 1);
        return !intersects(near, owner.m_20191_());
    }

    static boolean intersects(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_ && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_
                && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    /** canHitEntity */
    protected boolean m_5603_(Entity target) {
        if (!target.m_271807_() || target.m_5833_()) return false;
        Entity owner = m_19749_();
        // Minecraft keeps out both the owner and anything in the same vehicle as the owner until
        // the projectile has left; this stub keeps out only the owner itself.
        return owner == null || leftOwner || target != owner;
    }

    /** onHit: dispatches to onHitEntity / onHitBlock */
    protected void m_6532_(HitResult result) {
        // Minecraft also emits a projectile-land game event after a block hit, and its onHitBlock
        // lets the struck block react; here onHitBlock is empty.
        HitResult.Type type = result.m_6662_();
        if (type == HitResult.Type.ENTITY) m_5790_((EntityHitResult) result);
        else if (type == HitResult.Type.BLOCK) m_8060_((BlockHitResult) result);
    }

    /** onHitEntity */
    protected void m_5790_(EntityHitResult result) {
    }

    /** onHitBlock */
    protected void m_8060_(BlockHitResult result) {
    }

    /** Posts ProjectileImpactEvent; true when a listener cancelled the impact. */
    protected boolean impactCancelled(HitResult hit) {
        return MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit));
    }

    /** The first hit along this tick's motion: the nearest entity the projectile may hit, else the first block. */
    @Nullable
    protected HitResult findHit(Vec3 from, Vec3 to, Predicate<Entity> canHit) {
        // Blocks are tested as whole cells through isSolid, not by their collision shapes as
        // Minecraft's clip does, so a partial block counts as full or empty.
        BlockHitResult block = clipBlocks(from, to);
        Vec3 end = block != null ? block.m_82450_() : to;
        EntityHitResult entity = findHitEntity(from, end, canHit);
        return entity != null ? entity : block;
    }

    /** The nearest entity whose box (grown by 0.3) the segment from..to passes through. */
    @Nullable
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to, Predicate<Entity> canHit) {
        AABB box = m_20191_();
        double minX = Math.min(box.f_82288_, box.f_82288_ + to.f_82479_ - from.f_82479_) - 1.0;
        double minY = Math.min(box.f_82289_, box.f_82289_ + to.f_82480_ - from.f_82480_) - 1.0;
        double minZ = Math.min(box.f_82290_, box.f_82290_ + to.f_82481_ - from.f_82481_) - 1.0;
        double maxX = Math.max(box.f_82291_, box.f_82291_ + to.f_82479_ - from.f_82479_) + 1.0;
        double maxY = Math.max(box.f_82292_, box.f_82292_ + to.f_82480_ - from.f_82480_) + 1.0;
        double maxZ = Math.max(box.f_82293_, box.f_82293_ + to.f_82481_ - from.f_82481_) + 1.0;
        List<Entity> candidates = m_9236_().m_6443_(Entity.class, new AABB(minX, minY, minZ, maxX, maxY, maxZ),
                e -> e != this && canHit.test(e));
        Entity best = null;
        double bestT = Double.MAX_VALUE;
        for (Entity e : candidates) {
            AABB b = e.m_20191_();
            double t = clipBox(b.f_82288_ - 0.3, b.f_82289_ - 0.3, b.f_82290_ - 0.3, b.f_82291_ + 0.3, b.f_82292_ + 0.3, b.f_82293_ + 0.3, from, to);
            if (t >= 0 && t < bestT) {
                bestT = t;
                best = e;
            }
        }
        if (best == null) return null;
        Vec3 d = to.m_82546_(from);
        return new EntityHitResult(best, from.m_82549_(d.m_82490_(bestT)));
    }

    /** Where (as a fraction 0..1 of from..to) the segment enters the box; -1 if it misses; 0 if it starts inside. */
    static double clipBox(double x0, double y0, double z0, double x1, double y1, double z1, Vec3 from, Vec3 to) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double[] lo = {x0, y0, z0};
        double[] hi = {x1, y1, z1};
        double tMin = 0.0;
        double tMax = 1.0;
        for (int a = 0; a < 3; a++) {
            if (Math.abs(d[a]) < 1.0E-12) {
                if (o[a] < lo[a] || o[a] > hi[a]) return -1;
            } else {
                double t1 = (lo[a] - o[a]) / d[a];
                double t2 = (hi[a] - o[a]) / d[a];
                if (t1 > t2) {
                    double t = t1;
                    t1 = t2;
                    t2 = t;
                }
                tMin = Math.max(tMin, t1);
                tMax = Math.min(tMax, t2);
                if (tMin > tMax) return -1;
            }
        }
        return tMin;
    }

    /** The first solid block the segment from..to enters, with the face it enters through. */
    @Nullable
    protected BlockHitResult clipBlocks(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_);
        int y = (int) Math.floor(from.f_82480_);
        int z = (int) Math.floor(from.f_82481_);
        int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
        int stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
        int stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : (stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * tDeltaX;
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : (stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * tDeltaY;
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : (stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * tDeltaZ;
        while (true) {
            double t;
            Direction face;
            // The cell holding from is never tested, because each pass steps into the next cell
            // first. Minecraft's block traversal checks the start block too.
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                x += stepX;
                tMaxX += tDeltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                y += stepY;
                tMaxY += tDeltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                z += stepZ;
                tMaxZ += tDeltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0) return null;
            BlockPos pos = new BlockPos(x, y, z);
            if (isSolid(pos)) {
                Vec3 at = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
                return new BlockHitResult(at, face, pos, false);
            }
        }
    }

    /** updateRotation: faces along the motion */
    protected void m_37283_() {
        Vec3 v = m_20184_();
        double horizontal = v.m_165924_();
        // Pitch and yaw snap to the motion; Minecraft eases each a fifth of the way from the
        // previous rotation.
        m_146926_((float) (Math.atan2(v.f_82480_, horizontal) * 180.0 / Math.PI));
        m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * 180.0 / Math.PI));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        if (leftOwner) tag.m_128379_("LeftOwner", true);
        tag.m_128379_("HasBeenShot", hasBeenShot);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
        leftOwner = tag.m_128471_("LeftOwner");
        hasBeenShot = tag.m_128471_("HasBeenShot");
    }
}
