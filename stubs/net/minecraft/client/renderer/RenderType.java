// Stand-in for the host (Minecraft 1.20.1): a named render state for world geometry.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LIGHTNING = new RenderType("lightning");
    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_110502_() {
        return LIGHTNING;
    }

    @Override
    public String toString() {
        return name;
    }
}
