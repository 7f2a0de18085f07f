// Stand-in for the host (Minecraft 1.20.1): shared constant components.
package net.minecraft.network.chat;

public final class CommonComponents {
    private CommonComponents() {}
    public static final Component f_237098_ = Component.m_237119_(); // EMPTY
    public static final Component f_263701_ = Component.m_237113_(" "); // SPACE
}
