/*
 * Holds the description of one branch: id, icon stack, whether to show an XP bar, a sort order and
 * its MiniBranch list. Lombok generates accessors and a builder.
 */
package it.callefen.esotera.leveling.data;

import java.util.Collections;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

@Data
@Builder
public class BranchInfo {
    private String id;
    private ItemStack icon;

    private boolean showXpBar;
    private int order;
    private List<MiniBranch> miniBranches;

    /**
     * Lombok fills in the rest of this builder. These initializers are the values used when a
     * setter is skipped: an empty icon, no XP bar, order 100 and an empty list, while id stays
     * null.
     */
    public static class BranchInfoBuilder{
        private String id;
        private ItemStack icon = ItemStack.f_41583_;
        private boolean showXpBar = false;
        private int order = 100;
        private List<MiniBranch> miniBranches = Collections.emptyList();

        /**
         * Wraps the item in a fresh stack of one so callers can pass a plain item.
         */
        public BranchInfoBuilder icon(Item item){
            this.icon = new ItemStack(item);
            return this;
        }

        public BranchInfoBuilder icon(ItemStack stack){
            this.icon = stack;
            return this;
        }
    }
}
