/*
 * Keeps a static registry of BranchInfo objects keyed by id, filled by build() when the class
 * loads with the "mining" and "combat" branches. Lookups go by id, by ascending order value, or to
 * a default id.
 */
package it.callefen.esotera.leveling;

import it.callefen.esotera.leveling.data.BranchInfo;
import it.callefen.esotera.leveling.data.MiniBranch;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Items;

public class BranchStorage {

    public static final Map<String, BranchInfo> BRANCHES = new LinkedHashMap<>();

    static {
        build();
    }

    /**
     * Calling this again re-puts the same ids. The new objects replace the old ones, but
     * LinkedHashMap keeps their original insertion positions.
     */
    public static void build() {
        register(BranchInfo.builder()
                .id("mining")
                .icon(Items.f_42432_)
                .showXpBar(true)
                .order(0)
                .miniBranches(List.of(MiniBranch.PICKAXE, MiniBranch.SHOVEL, MiniBranch.AXE))
                .build());

        register(BranchInfo.builder()
                .id("combat")
                .icon(Items.f_42430_)
                .showXpBar(true)
                .order(1)
                .miniBranches(List.of(MiniBranch.CLOSE_COMBAT, MiniBranch.SURVIVAL, MiniBranch.RANGE_COMBAT))
                .build());
    }

    /**
     * A duplicate id silently overwrites the earlier entry. The argument is returned unchanged so
     * a caller can keep the reference.
     */
    public static BranchInfo register(BranchInfo branchInfo){
        BRANCHES.put(branchInfo.getId(), branchInfo);
        return branchInfo;
    }

    public static BranchInfo get(String branchId){
        // Returns null for an id that was never registered.
        return BRANCHES.get(branchId);
    }

    public static List<BranchInfo> getOrdered() {
        // The sort is stable, so branches with equal order keep registration order. A branch built
        // without order() gets 100 and sorts after the two built here.
        return BRANCHES.values().stream()
                .sorted(Comparator.comparingInt(BranchInfo::getOrder))
                .toList();
    }

    /** id дефолтной ветки */
    public static String getDefaultId() {
        // Gives "mining" while it is registered, otherwise the first inserted key. On an empty map
        // it still returns "mining", which get() would then resolve to null.
        return BRANCHES.containsKey("mining") ? "mining" : BRANCHES.keySet().stream().findFirst().orElse("mining");
    }

}
