// Stand-in for the host (Minecraft 1.20.1): the ids of built-in loot tables.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {
    /** BURIED_TREASURE */
    public static final ResourceLocation f_78692_ = new ResourceLocation("chests/buried_treasure");
}
