// Stand-in for the host (Minecraft 1.20.1): reads enchantment levels from item stacks.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    /** The level of the enchantment on the stack's "Enchantments" list, 0 if absent. */
    public static int getTagEnchantmentLevel(Enchantment ench, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ListTag list = stack.m_41785_();
        String id = ench.id().toString();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            if (id.equals(e.m_128461_("id"))) return Math.max(0, Math.min(255, e.m_128451_("lvl")));
        }
        return 0;
    }

    /** hasAquaAffinity: any armour piece worn carries Aqua Affinity */
    public static boolean m_44934_(LivingEntity entity) {
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            if (getTagEnchantmentLevel(Enchantments.f_44971_, entity.m_6844_(slot)) > 0) return true;
        }
        return false;
    }

    /** getBlockEfficiency: the Efficiency level of the main-hand stack */
    public static int m_44926_(LivingEntity entity) {
        return getTagEnchantmentLevel(Enchantments.f_44984_, entity.m_21205_());
    }
}
