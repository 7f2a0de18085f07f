// Stand-in for the host (Minecraft 1.20.1): a loot table: a number of rolls, each picking one weighted entry.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    /** EMPTY */
    public static final LootTable f_79105_ = new LootTable(0, 0);

    private final int minRolls;
    private final int maxRolls;
    private final List<Entry> entries = new ArrayList<>();

    public LootTable(int minRolls, int maxRolls) {
        this.minRolls = minRolls;
        this.maxRolls = maxRolls;
    }

    /** Host: adds a weighted entry giving min..max of the item. */
    public LootTable entry(Item item, int weight, int min, int max) {
        entries.add(new Entry(item, weight, min, max));
        return this;
    }

    /** getRandomItems */
    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        int total = 0;
        for (Entry e : entries) total += e.weight;
        if (total == 0) return out;
        RandomSource random = params.m_287258_().f_46441_;
        // One pool with plain weights and no conditions, functions or luck, unlike Minecraft's
        // tables.
        int rolls = minRolls + random.m_188503_(maxRolls - minRolls + 1);
        for (int i = 0; i < rolls; i++) {
            int pick = random.m_188503_(total);
            for (Entry e : entries) {
                pick -= e.weight;
                if (pick < 0) {
                    out.add(new ItemStack(e.item, e.min + random.m_188503_(e.max - e.min + 1)));
                    break;
                }
            }
        }
        return out;
    }

    private record Entry(Item item, int weight, int min, int max) {
    }
}
