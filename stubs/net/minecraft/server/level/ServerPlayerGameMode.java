// Stand-in for the host (Minecraft 1.20.1): a server player's block interactions: mining (BreakSpeed, BreakEvent, drops, tool wear) and placing (EntityPlaceEvent).
package net.minecraft.server.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.tags.FluidTags;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** isCreative */
    public boolean m_9295_() {
        return player.m_7500_();
    }

    private ServerLevel level() {
        return player.m_284548_();
    }

    /**
     * The player's dig speed on a block, as Forge's Player#getDigSpeed works it out: the held
     * tool's speed, Efficiency, Haste, Mining Fatigue, under water, in the air; then
     * PlayerEvent.BreakSpeed is posted and its new speed is the speed (-1 when cancelled).
     */
    public static float digSpeed(Player player, BlockState state, @Nullable BlockPos pos) {
        ItemStack tool = player.m_21205_();
        float speed = tool.m_41691_(state);
        if (speed > 1.0F) {
            int efficiency = EnchantmentHelper.m_44926_(player);
            if (efficiency > 0 && !tool.m_41619_()) speed += efficiency * efficiency + 1;
        }
        // Only Haste counts here, while the game also takes Conduit Power and uses the higher of
        // the two amplifiers.
        MobEffectInstance haste = player.m_21124_(MobEffects.f_19598_);
        if (haste != null) speed *= 1.0F + (haste.m_19564_() + 1) * 0.2F;
        MobEffectInstance fatigue = player.m_21124_(MobEffects.f_19599_);
        if (fatigue != null) {
            speed *= switch (fatigue.m_19564_()) {
                case 0 -> 0.3F;
                case 1 -> 0.09F;
                case 2 -> 0.0027F;
                default -> 8.1E-4F;
            };
        }
        if (player.m_204029_(FluidTags.f_13131_) && !EnchantmentHelper.m_44934_(player)) speed /= 5.0F;
        if (!player.m_20096_()) speed /= 5.0F;
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, state, speed, pos);
        return MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getNewSpeed();
    }

    /** Host: how many ticks of holding the button break the block (-1: it never breaks). */
    public int ticksToBreak(BlockPos pos) {
        BlockState state = level().m_8055_(pos);
        if (m_9295_()) return 1;
        float progress = state.m_60625_(player, level(), pos);
        if (progress <= 0.0F) return -1;
        return (int) Math.ceil(1.0F / progress);
    }

    /**
     * Host: the player mines the block at pos with the held tool until it breaks (the dig speed
     * goes through BreakSpeed; a speed of 0 or less never breaks it), then it is destroyed as the
     * game does (m_9280_). Returns whether the block was broken.
     */
    public boolean mineBlock(BlockPos pos) {
        if (level().m_8055_(pos).m_60795_()) return false;
        if (ticksToBreak(pos) < 0) return false;
        return m_9280_(pos);
    }

    /**
     * destroyBlock: posts BlockEvent.BreakEvent (cancel → the block stays); the tool wears; the
     * block is removed (leaving its fluid); if the tool can harvest it, its loot drops as item
     * entities; the event's experience drops as orbs.
     */
    public boolean m_9280_(BlockPos pos) {
        ServerLevel level = level();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        // No adventure-mode or operator-block restriction is checked around the event here, unlike
        // the game.
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        int exp = event.getExpToDrop();
        BlockEntity blockEntity = level.m_7702_(pos);
        Block block = state.m_60734_();
        ItemStack stack = player.m_21205_();
        ItemStack copy = stack.m_41777_();
        // Worked out without posting PlayerEvent.HarvestCheck, which Forge posts at this point so
        // listeners can change the answer.
        boolean canHarvest = !state.m_60834_() || stack.m_41735_(state);
        // A tool worn out by this posts no PlayerDestroyItemEvent here, unlike Forge.
        if (!m_9295_()) stack.m_41720_().m_6813_(stack, level, state, pos, player);
        block.m_5707_(level, pos, state, player);
        boolean removed = level.m_7731_(pos, level.m_6425_(pos).m_76188_(), 3);
        if (m_9295_()) return true;
        if (removed && canHarvest) block.m_6240_(level, player, pos, state, blockEntity, copy);
        if (removed && exp > 0) block.m_49805_(level, pos, exp);
        return true;
    }

    /**
     * Host: a right click on a block face with the item in hand (useItemOn). Posts
     * PlayerInteractEvent.RightClickBlock (cancel → nothing); a block item is then placed against
     * that face.
     */
    public InteractionResult useItemOn(InteractionHand hand, BlockPos pos, Direction face) {
        ServerLevel level = level();
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return InteractionResult.PASS;
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41720_() instanceof BlockItem item) {
            // Only air is placed into directly here, while the game also replaces a clicked block
            // that can be replaced, such as tall grass, and first lets the clicked block's own use
            // run unless the player sneaks.
            BlockPos target = level.m_8055_(pos).m_60795_() ? pos : pos.m_121945_(face);
            return placeBlock(target, item.m_40614_().m_49966_(), hand);
        }
        return InteractionResult.PASS;
    }

    /**
     * Host: the player places a block state at pos (air or fluid there). It is set, then
     * BlockEvent.EntityPlaceEvent is posted; cancelled → the old block comes back and nothing is
     * used up; else the held stack shrinks (not in creative).
     */
    public InteractionResult placeBlock(BlockPos pos, BlockState state, InteractionHand hand) {
        ServerLevel level = level();
        BlockState replaced = level.m_8055_(pos);
        if (!replaced.m_60795_() && !replaced.m_278721_()) return InteractionResult.FAIL;
        level.m_7731_(pos, state, 3);
        BlockEvent.EntityPlaceEvent event = new BlockEvent.EntityPlaceEvent(level, pos, state, player);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            level.m_7731_(pos, replaced, 3);
            return InteractionResult.FAIL;
        }
        if (!m_9295_()) {
            ItemStack stack = player.m_21120_(hand);
            if (stack.m_41720_() instanceof BlockItem b && b.m_40614_() == state.m_60734_()) stack.m_41774_(1);
        }
        return InteractionResult.SUCCESS;
    }
}
