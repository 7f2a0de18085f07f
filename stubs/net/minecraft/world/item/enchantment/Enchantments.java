// Stand-in for the host (Minecraft 1.20.1): the vanilla enchantments the game's flows read.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

/**
 * Only these five of Minecraft's enchantments exist in this stub.
 */
public class Enchantments {
    /** BLOCK_EFFICIENCY */
    public static final Enchantment f_44984_ = register("efficiency");
    /** SILK_TOUCH */
    public static final Enchantment f_44985_ = register("silk_touch");
    /** UNBREAKING */
    public static final Enchantment f_44986_ = register("unbreaking");
    /** BLOCK_FORTUNE */
    public static final Enchantment f_44987_ = register("fortune");
    /** AQUA_AFFINITY */
    public static final Enchantment f_44971_ = register("aqua_affinity");

    private static Enchantment register(String name) {
        return new Enchantment(new ResourceLocation(name));
    }
}
