// Stand-in for the host (Minecraft 1.20.1): an axis-aligned box.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class AABB {
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_);
    }

    /** inflate(x, y, z) */
    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** inflate(all) */
    public AABB m_82400_(double v) {
        return m_82377_(v, v, v);
    }

    /** intersects(AABB) */
    public boolean m_82381_(AABB o) {
        return m_82314_(o.f_82288_, o.f_82289_, o.f_82290_, o.f_82291_, o.f_82292_, o.f_82293_);
    }

    /** intersects(bounds) */
    public boolean m_82314_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return f_82288_ < x2 && f_82291_ > x1 && f_82289_ < y2 && f_82292_ > y1 && f_82290_ < z2 && f_82293_ > z1;
    }

    /** getCenter */
    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2);
    }

    /** getXsize */
    public double m_82362_() {
        return f_82291_ - f_82288_;
    }

    /** getYsize */
    public double m_82376_() {
        return f_82292_ - f_82289_;
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
