// Stand-in for the host (Minecraft 1.20.1): whether tooltips show advanced details.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag f_256752_ = () -> false;
    TooltipFlag f_256730_ = () -> true;

    boolean m_7050_();
}
