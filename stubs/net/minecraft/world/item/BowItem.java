// Stand-in for the host (Minecraft 1.20.1): a bow: drawn while used, shoots an arrow when released.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem(Item.Properties props) {
        super(props);
    }

    /** getPowerForTime */
    public static float m_40661_(int charge) {
        float f = charge / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        boolean hasAmmo = !player.m_6298_(stack).m_41619_();
        if (!player.m_150110_().f_35937_ && !hasAmmo) {
            return InteractionResultHolder.m_19100_(stack);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
        if (!(user instanceof Player player)) return;
        // Only creative mode counts as infinite here; in Minecraft the Infinity enchantment also
        // spares plain arrows.
        boolean infinite = player.m_150110_().f_35937_;
        ItemStack ammo = player.m_6298_(stack);
        if (ammo.m_41619_() && !infinite) return;
        if (ammo.m_41619_()) ammo = new ItemStack(Items.f_42412_);

        float power = m_40661_(m_8105_(stack) - timeLeft);
        if (power < 0.1F) return;

        if (!level.f_46443_) {
            ArrowItem arrowItem = ammo.m_41720_() instanceof ArrowItem a ? a : (ArrowItem) Items.f_42412_;
            AbstractArrow arrow = arrowItem.m_6394_(level, ammo, player);
            // Unlike Minecraft, the Power, Punch and Flame enchantments do not change the arrow in
            // this stub.
            arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, power * 3.0F, 1.0F);
            if (power == 1.0F) arrow.m_36762_(true);
            stack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));
            if (infinite) arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            level.m_7967_(arrow);
        }

        if (!infinite) {
            ammo.m_41774_(1);
            if (ammo.m_41619_()) player.m_150109_().m_36057_(ammo);
        }
    }
}
