// Stand-in for the host (Minecraft 1.20.1): a zombie; it drops rotten flesh.
package net.minecraft.world.entity.monster;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public Zombie(Level level) {
        this(EntityType.f_20501_, level);
    }

    @Override
    protected AttributeSupplier.Builder createAttributes() {
        // No reinforcement-chance attribute is added, unlike the game.
        return AttributeSupplier.m_22244_().m_22268_(Attributes.f_22279_, 0.23).m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22284_, 2.0).m_22268_(Attributes.f_22277_, 35.0);
    }

    @Override
    protected void m_7625_(DamageSource source, boolean recentlyHit) {
        Item flesh = ForgeRegistries.ITEMS.getValue(new ResourceLocation("rotten_flesh"));
        // The game drops this from a loot table that looting raises; looting is ignored here.
        int count = f_19796_.m_188503_(3);
        if (flesh != null && count > 0) m_19983_(new ItemStack(flesh, count));
    }
}
