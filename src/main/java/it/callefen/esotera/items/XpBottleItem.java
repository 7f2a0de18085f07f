/*
 * Defines a throwable bottle item whose use plays a throw sound, spawns a ThrownXpBottleEntity
 * carrying the held stack on the server, records the use stat and consumes one bottle unless the
 * player has creative instant-build. A tooltip hook adds one gray translated hint line. The static
 * colorOf maps each MiniBranch to a fixed accent colour for other code to look up.
 */
package it.callefen.esotera.items;

import it.callefen.esotera.entity.ThrownXpBottleEntity;
import it.callefen.esotera.leveling.data.MiniBranch;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class XpBottleItem extends Item {

    public XpBottleItem(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Pitch is 0.4 divided by (random float times 0.4 plus 0.8). A random of 0 gives 0.4/0.8 =
        // 0.5, and a random near 1 gives about 0.4/1.2 ≈ 0.33, so every throw sounds slightly
        // different.
        level.m_6263_(null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11870_, SoundSource.PLAYERS,
                0.5F, 0.4F / (level.m_213780_().m_188501_() * 0.4F + 0.8F));

        // Only the server side creates and adds the entity. The client still plays the sound,
        // shrinks the stack and returns, so both sides agree on the stack count.
        if (!level.f_46443_) {
            ThrownXpBottleEntity bottle = new ThrownXpBottleEntity(player, level);
            bottle.m_37446_(stack); // передаём предмет
            // The entity is launched from the player's current pitch and yaw with a -20 offset,
            // speed 0.7 and spread 1.0.
            bottle.m_37251_(player, player.m_146909_(), player.m_146908_(), -20.0F, 0.7F, 1.0F);
            level.m_7967_(bottle);
        }

        player.m_36246_(Stats.f_12982_.m_12902_(this));
        // The stack is shrunk on both sides, but not when the instant-build ability flag is set.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("tooltip.esotera.xp_bottle.hint").m_130940_(ChatFormatting.GRAY));
    }

    /** цвет-акцент этой бутылки */
    public static int colorOf(MiniBranch b) {
        // The switch has no default, so a new MiniBranch constant will not compile until it gets a
        // colour here.
        return switch (b) {
            case PICKAXE -> 0xFF9414;
            case SHOVEL -> 0xE08C4D;
            case AXE -> 0x33E673;
            case CLOSE_COMBAT -> 0xF22E40;
            case RANGE_COMBAT -> 0x26E6F2;
            case SURVIVAL -> 0xB340F2;
        };
    }
}
