// Stand-in for the host (Minecraft 1.20.1): the item form of a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/**
 * No placing on use is overridden, unlike Minecraft's BlockItem.
 */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties props) {
        super(props);
        this.block = block;
    }

    /** getBlock */
    public Block m_40614_() {
        return block;
    }
}
