// Stand-in for the host (Minecraft 1.20.1): makes the damage sources of the common kinds of damage.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class DamageSources {
    /**
     * One shared instance here, whereas the game builds a DamageSources per level from its
     * registry access.
     */
    public static final DamageSources INSTANCE = new DamageSources();

    /** source */
    public DamageSource m_269079_(ResourceKey<DamageType> key) {
        return new DamageSource(key);
    }

    /** source(key, entity) */
    public DamageSource m_268998_(ResourceKey<DamageType> key, @Nullable Entity entity) {
        return new DamageSource(key, entity);
    }

    /** source(key, direct, causing) */
    public DamageSource m_269036_(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(key, direct, causing);
    }

    /** inFire */
    public DamageSource m_269387_() {
        return new DamageSource(DamageTypes.f_268631_);
    }

    /** onFire */
    public DamageSource m_269549_() {
        return new DamageSource(DamageTypes.f_268468_);
    }

    /** lava */
    public DamageSource m_269233_() {
        return new DamageSource(DamageTypes.f_268546_);
    }

    /** drown */
    public DamageSource m_269063_() {
        return new DamageSource(DamageTypes.f_268722_);
    }

    /** starve */
    public DamageSource m_269064_() {
        return new DamageSource(DamageTypes.f_268441_);
    }

    /** fall */
    public DamageSource m_268989_() {
        return new DamageSource(DamageTypes.f_268671_);
    }

    /** fellOutOfWorld */
    public DamageSource m_269341_() {
        return new DamageSource(DamageTypes.f_268724_);
    }

    /** generic */
    public DamageSource m_269425_() {
        return new DamageSource(DamageTypes.f_268433_);
    }

    /** magic */
    public DamageSource m_269264_() {
        return new DamageSource(DamageTypes.f_268515_);
    }

    /** wither */
    public DamageSource m_269251_() {
        return new DamageSource(DamageTypes.f_268585_);
    }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(DamageTypes.f_268566_, mob);
    }

    /** playerAttack */
    public DamageSource m_269075_(Player player) {
        return new DamageSource(DamageTypes.f_268464_, player);
    }

    /** arrow */
    public DamageSource m_269418_(AbstractArrow arrow, @Nullable Entity owner) {
        return new DamageSource(DamageTypes.f_268739_, arrow, owner);
    }

    /** trident */
    public DamageSource m_269525_(Entity trident, @Nullable Entity owner) {
        return new DamageSource(DamageTypes.f_268534_, trident, owner);
    }

    /** thrown */
    public DamageSource m_269390_(Entity projectile, @Nullable Entity owner) {
        return new DamageSource(DamageTypes.f_268661_, projectile, owner);
    }

    /** indirectMagic */
    public DamageSource m_269104_(Entity direct, @Nullable Entity causing) {
        return new DamageSource(DamageTypes.f_268530_, direct, causing);
    }

    /** thorns */
    public DamageSource m_269374_(Entity entity) {
        return new DamageSource(DamageTypes.f_268440_, entity);
    }

    /** explosion(direct, causing) */
    public DamageSource m_269093_(@Nullable Entity direct, @Nullable Entity causing) {
        // This picks player_explosion only when the cause is a Player, whereas the game picks it
        // whenever both direct and causing entities are non-null.
        return new DamageSource(causing instanceof Player ? DamageTypes.f_268448_ : DamageTypes.f_268565_, direct, causing);
    }
}
