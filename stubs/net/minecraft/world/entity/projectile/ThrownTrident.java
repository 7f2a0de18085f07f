// Stand-in for the host (Minecraft 1.20.1): a thrown trident; it hits for 8 with a trident damage source.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThrownTrident extends AbstractArrow {
    private ItemStack tridentItem = ItemStack.f_41583_;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
        m_36781_(8.0);
    }

    public ThrownTrident(Level level, LivingEntity shooter, ItemStack stack) {
        super(EntityType.f_20491_, shooter, level);
        this.tridentItem = stack.m_41777_();
        m_36781_(8.0);
    }

    /**
     * Minecraft defines loyalty and foil data here and handles loyalty return, channeling and
     * enchantment damage in tick and onHitEntity. This stub overrides neither of those methods.
     */
    @Override
    protected void m_8097_() {
    }

    @Override
    protected DamageSource hitDamageSource(@Nullable Entity owner) {
        return m_269291_().m_269525_(this, owner == null ? this : owner);
    }

    @Override
    protected ItemStack m_7941_() {
        return tridentItem.m_41777_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (!tridentItem.m_41619_()) tag.m_128365_("Trident", tridentItem.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Trident")) tridentItem = ItemStack.m_41712_(tag.m_128469_("Trident"));
    }
}
