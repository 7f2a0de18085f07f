// Stand-in for the host (Minecraft 1.20.1): the stat types the mod awards.
package net.minecraft.stats;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Only two of the game's stat types.
 */
public final class Stats {
    private Stats() {}

    /** BLOCK_MINED */
    public static final StatType<Block> f_12949_ = new StatType<>("minecraft:mined");
    /** ITEM_USED */
    public static final StatType<Item> f_12982_ = new StatType<>("minecraft:used");
}
