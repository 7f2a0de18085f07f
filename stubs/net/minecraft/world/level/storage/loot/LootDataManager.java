// Stand-in for the host (Minecraft 1.20.1): the server's loot tables by id.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    public LootDataManager() {
        // Builds one fixed table in code, where Minecraft loads its tables from data packs.
        tables.put(BuiltInLootTables.f_78692_, new LootTable(5, 8)
                .entry(Items.f_42416_, 20, 1, 4)
                .entry(Items.f_42417_, 10, 1, 4)
                .entry(Items.f_42616_, 5, 4, 8)
                .entry(Items.f_42415_, 5, 1, 2)
                .entry(Items.f_42696_, 5, 1, 5)
                .entry(Items.f_41996_, 5, 1, 2));
    }

    /** getLootTable: the empty table for an unknown id */
    public LootTable m_278676_(ResourceLocation id) {
        return tables.getOrDefault(id, LootTable.f_79105_);
    }
}
