// Stand-in for the host (Minecraft 1.20.1): a slime of some size (1 is tiny); it drops slime balls when tiny.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Slime extends Mob implements Enemy {
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
        // Starts at size 2; the game starts at 1 and picks a random size on spawn.
        m_7839_(2, true);
    }

    /** setSize */
    public void m_7839_(int size, boolean resetHealth) {
        this.size = Math.max(1, Math.min(127, size));
        m_6034_(m_20185_(), m_20186_(), m_20189_());
        m_21051_(Attributes.f_22276_).m_22100_(this.size * this.size);
        m_21051_(Attributes.f_22279_).m_22100_(0.2F + 0.1F * this.size);
        m_21051_(Attributes.f_22281_).m_22100_(this.size);
        if (resetHealth) m_21153_(m_21233_());
        this.f_21364_ = this.size;
    }

    /** getSize */
    public int m_33632_() {
        return size;
    }

    /** isTiny */
    public boolean m_33633_() {
        return size <= 1;
    }

    @Override
    public float m_20205_() {
        return 0.52F * size;
    }

    @Override
    public float m_20206_() {
        return 0.52F * size;
    }

    @Override
    protected void m_7625_(DamageSource source, boolean recentlyHit) {
        if (!m_33633_()) return;
        Item ball = ForgeRegistries.ITEMS.getValue(new ResourceLocation("slime_ball"));
        // Looting never adds here; the game's slime balls come from a loot table that looting
        // raises.
        int count = f_19796_.m_188503_(3);
        if (ball != null && count > 0) m_19983_(new ItemStack(ball, count));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Size", size - 1);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        m_7839_(tag.m_128451_("Size") + 1, false);
        super.m_7378_(tag);
    }
}
