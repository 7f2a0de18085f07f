// Stand-in for the host (Minecraft 1.20.1): fills the vanilla registries before any mod loads.
package net.minecraft.server;

public class Bootstrap {
    private static boolean done;

    public static void m_135870_() {
        if (done) return;
        done = true;
        // Only these five classes are initialized; the game's bootStrap also sets up the built-in
        // registries.
        for (String holder : new String[] {"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.effect.MobEffects",
                "net.minecraft.world.entity.EntityType"}) {
            try {
                Class.forName(holder, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
