/*
 * Lists the sub-branches that BranchStorage groups under mining and combat. Helpers map a
 * sub-branch to its parent Branches value, parse a name and give an icon stack.
 */
package it.callefen.esotera.leveling.data;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public enum MiniBranch {
    PICKAXE, //добыча полезных ископаемых
    SHOVEL, //земляное дело
    AXE, // деревообработка

    SURVIVAL, // выживание
    CLOSE_COMBAT, // ближний бой
    RANGE_COMBAT // дальний бой

    ;

    /**
     * A null argument throws NullPointerException on equals. PICKAXE, SHOVEL and AXE give MINING,
     * the other three give COMBAT, and NONE is only a fallback for future constants.
     */
    public static Branches getBranch(MiniBranch miniBranch){
        if (miniBranch.equals(PICKAXE) || miniBranch.equals(SHOVEL) || miniBranch.equals(AXE)) return Branches.MINING;
        else if (miniBranch.equals(SURVIVAL) || miniBranch.equals(CLOSE_COMBAT) || miniBranch.equals(RANGE_COMBAT)) return Branches.COMBAT;
        return Branches.NONE;
    }

    /**
     * Only three names are recognised, ignoring case. Any other text, including "SURVIVAL" or
     * "CLOSE_COMBAT", yields PICKAXE.
     */
    public static MiniBranch getBranch(String name) {
        return switch (name.toUpperCase()) {
            case "PICKAXE" -> PICKAXE;
            case "SHOVEL" -> SHOVEL;
            case "AXE" -> AXE;
            default -> PICKAXE;
        };
    }

    /**
     * Each call returns a new stack. CLOSE_COMBAT uses the same item as COMBAT in
     * Branches.getItem.
     */
    public static ItemStack getItem(MiniBranch branch) {
        return switch (branch) {
            case PICKAXE     -> new ItemStack(Items.f_42385_);
            case SHOVEL      -> new ItemStack(Items.f_42384_);
            case AXE         -> new ItemStack(Items.f_42386_);

            case SURVIVAL       -> new ItemStack(Items.f_42437_);
            case CLOSE_COMBAT   -> new ItemStack(Items.f_42383_);
            case RANGE_COMBAT   -> new ItemStack(Items.f_42411_);

            default -> ItemStack.f_41583_;
        };
    }

}
