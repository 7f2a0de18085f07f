// Stand-in for the host (Minecraft 1.20.1): the parameters a kind of loot roll needs.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;

    /**
     * Keeps only the required parameters, not Minecraft's allowed set.
     */
    public LootContextParamSet(Set<LootContextParam<?>> required) {
        this.required = required;
    }

    /** getRequired */
    public Set<LootContextParam<?>> m_81394_() {
        return required;
    }
}
