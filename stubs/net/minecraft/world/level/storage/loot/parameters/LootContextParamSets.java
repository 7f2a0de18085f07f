// Stand-in for the host (Minecraft 1.20.1): the kinds of loot rolls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/**
 * Holds only the chest set.
 */
public class LootContextParamSets {
    /** CHEST: a container's loot, rolled at an origin */
    public static final LootContextParamSet f_81411_ = new LootContextParamSet(Set.of(LootContextParams.f_81460_));
}
