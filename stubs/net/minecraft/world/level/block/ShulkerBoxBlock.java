// Stand-in for the host (Minecraft 1.20.1): a shulker box (a block that keeps its contents).
package net.minecraft.world.level.block;

public class ShulkerBoxBlock extends Block {
    /**
     * Takes no dye colour, unlike Minecraft's constructor.
     */
    public ShulkerBoxBlock(Settings settings) {
        super(settings.blockEntity());
    }
}
