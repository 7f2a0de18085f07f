// Stand-in for the host (Minecraft 1.20.1): a crossbow: loaded by a full draw, fired by the next use (a bolt, or a firework rocket).
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class CrossbowItem extends Item {
    private static final String CHARGED = "Charged";
    /**
     * Minecraft keeps loaded shots as a list under ChargedProjectiles (three with Multishot); this
     * stub keeps one stack under its own key.
     */
    private static final String LOADED = "ChargedProjectile";

    public CrossbowItem(Item.Properties props) {
        super(props);
    }

    /** isCharged */
    public static boolean m_40932_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(CHARGED);
    }

    /** getChargeDuration */
    public static int m_40939_(ItemStack stack) {
        // Fixed at 25 ticks in this stub; Minecraft shortens the charge by 5 ticks per Quick
        // Charge level.
        return 25;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return m_40939_(stack) + 3;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.CROSSBOW;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (m_40932_(stack)) {
            fire(level, player, hand, stack);
            return InteractionResultHolder.m_19096_(stack);
        }
        if (!player.m_6298_(stack).m_41619_() || player.m_150110_().f_35937_) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19100_(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
        if (!(user instanceof Player player)) return;
        int used = m_8105_(stack) - timeLeft;
        if (used < m_40939_(stack) || m_40932_(stack)) return;
        ItemStack ammo = player.m_6298_(stack);
        boolean infinite = player.m_150110_().f_35937_;
        if (ammo.m_41619_() && !infinite) return;
        if (ammo.m_41619_()) ammo = new ItemStack(Items.f_42412_);
        ItemStack loaded = ammo.m_41777_();
        loaded.m_41764_(1);
        if (!infinite) {
            ammo.m_41774_(1);
            if (ammo.m_41619_()) player.m_150109_().m_36057_(ammo);
        }
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_(CHARGED, true);
        tag.m_128365_(LOADED, loaded.m_41739_(new CompoundTag()));
    }

    private void fire(Level level, Player player, InteractionHand hand, ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        ItemStack loaded = ItemStack.m_41712_(tag.m_128469_(LOADED));
        tag.m_128379_(CHARGED, false);
        tag.m_128473_(LOADED);
        if (level.f_46443_ || loaded.m_41619_()) return;
        Projectile shot;
        if (loaded.m_41720_() == Items.f_42688_) {
            shot = new FireworkRocketEntity(level, loaded, player, player.m_20185_(), player.m_20188_() - 0.15, player.m_20189_(), true);
        } else {
            ArrowItem arrowItem = loaded.m_41720_() instanceof ArrowItem a ? a : (ArrowItem) Items.f_42412_;
            AbstractArrow arrow = arrowItem.m_6394_(level, loaded, player);
            arrow.m_36762_(true);
            arrow.m_36793_(true);
            shot = arrow;
        }
        shot.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, shot instanceof AbstractArrow ? 3.15F : 1.6F, 1.0F);
        // Always one point of wear here, where Minecraft wears the crossbow by three for a
        // firework rocket.
        stack.m_41622_(1, player, p -> p.m_21190_(hand));
        level.m_7967_(shot);
    }
}
