/*
 * Applies axe-skill effects for players. It scales block-breaking speed, adds to or replaces the
 * drops of broken wood, leaves, pumpkin/melon or axe-tagged blocks, keeps per-tick upkeep running
 * and can survive one lethal hit. The three public static handlers are called from outside with
 * the player, tool and block state already chosen, while the nested Events class subscribes to
 * damage events by itself. Whether a skill is active, and its number, come from SkillsUtils.
 * Several effects keep counters and deadlines in the player's persistent data, and
 * handlePlayerTick later reads those to remove expired modifiers. A thread-local flag marks the
 * forest_giant area break so that it is not started again from inside itself.
 */
package it.callefen.esotera.events.branch;

import it.callefen.esotera.events.ItemsEvents;
import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.utils.EsoteraParticles;
import it.callefen.esotera.utils.PlacedBlocks;
import it.callefen.esotera.utils.SkillAttributeUtils;
import it.callefen.ethecore.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class AxeSkills {

    /**
     * True only while executeForestGiant runs on the current thread; handleBlockBreak reads it to
     * avoid starting another area break and to emit level event 2001 for each block broken during
     * it.
     */
    private static final ThreadLocal<Boolean> FELLING = ThreadLocal.withInitial(() -> false);

    /**
     * Multiplies the event's new speed by each active bonus in turn, each as a factor of 1 +
     * value/100, so the bonuses compound: lumberjack 20 and axe_master 10 on a log give 1.2 × 1.1
     * = 1.32 times the speed. Tools whose item is not an AxeItem leave the event untouched.
     */
    public static void handleBreakSpeed(
            net.minecraftforge.event.entity.player.PlayerEvent.BreakSpeed event,
            Player player,
            ItemStack tool,
            BlockState state
    ) {
        if (!(tool.m_41720_() instanceof AxeItem)) return;

        float speed = event.getNewSpeed();
        boolean isWood = isWoodBlock(state);
        if (isWood && SkillsUtils.isSkillActive(player, "lumberjack")) {
            speed *= (1.0f + getSkillValue(player, "lumberjack") / 100f);
        }
        if (SkillsUtils.isSkillActive(player, "quick_lumberjack")) {
            speed *= (1.0f + getSkillValue(player, "quick_lumberjack") / 100f);
        }
        if (SkillsUtils.isSkillActive(player, "quick_harvest") && isPumpkinOrMelon(state)) {
            // quick_harvest ignores the skill value and applies a flat factor of 100 to the three
            // blocks that isPumpkinOrMelon matches.
            speed *= 100f;
        }
        // double_grip also needs an AxeItem from player.m_21206_(), and it applies only on wood.
        if (isWood && player.m_21206_().m_41720_() instanceof AxeItem && SkillsUtils.isSkillActive(player, "double_grip")) {
            speed *= (1.0f + getSkillValue(player, "double_grip") / 100f);
        }

        if (SkillsUtils.isSkillActive(player, "axe_master")) {
            speed *= (1.0f + getSkillValue(player, "axe_master") / 100f);
        }
        event.setNewSpeed(speed);
    }

    /**
     * Returns false, leaving the break alone, when the tool is not an axe, when player.m_7500_()
     * holds, or when the block is none of the handled kinds; otherwise returns true after either
     * letting the vanilla break go ahead or cancelling it and doing the break here.
     */
    public static boolean handleBlockBreak(
            BlockEvent.BreakEvent breakEvent,
            Player player,
            ServerLevel serverLevel,
            BlockPos pos,
            BlockState state,
            ItemStack tool
    ) {
        if (!(tool.m_41720_() instanceof AxeItem) || player.m_7500_()) return false;

        boolean isWood = isWoodBlock(state);
        boolean isLeaves = isLeavesBlock(state);
        boolean isAxeBlock = state.m_204336_(BlockTags.f_144280_) && !state.m_155947_();

        if (!isWood && !isLeaves && !isPumpkinOrMelon(state) && !isAxeBlock) return false;

        // Every chance-based reward below checks !isPlaced, so blocks recorded by PlacedBlocks
        // give none; the magnet, light_hand and the durability-saving skills still apply to them.
        boolean isPlaced = PlacedBlocks.isPlaced(serverLevel, pos);
        Random rng = RandomUtils.random();
        Vec3 dropPos = pos.m_252807_();

        // The magnet works only on wood or leaves, and on its own it forces the custom break path
        // so that drops and XP can be routed to the player.
        boolean magnetActive = (isWood || isLeaves) && SkillsUtils.isSkillActive(player, "magnetic_axe");
        boolean forceCustomDrops = false;
        boolean applyDamage = true;

        // Drops are computed up front with this player and tool so the custom path can spawn them
        // again; when the vanilla break goes ahead, this list is simply discarded.
        List<ItemStack> originalDrops = Block.m_49874_(state, serverLevel, pos, serverLevel.m_7702_(pos), player, tool);
        List<ItemStack> finalDrops = new ArrayList<>();

        for (ItemStack drop : originalDrops) {
            ItemStack copy = drop.m_41777_();


            // double_harvest rolls once for each drop stack, and the chance is capped at 1, so a
            // value of 100 or more always doubles. With value 30, a stack of 1 becomes 2 on a 30%
            // roll; counts may go past the stack limit, and dropItem splits them later.
            if (!isPlaced && isWood && SkillsUtils.isSkillActive(player, "double_harvest")) {
                float chance = Math.min(1f, getSkillValue(player, "double_harvest") / 100f);
                if (rng.nextFloat() < chance) {
                    copy.m_41764_(copy.m_41613_() * 2);
                    forceCustomDrops = true;
                    triggerQuietPop(serverLevel, pos);
                }
            }
            finalDrops.add(copy);
        }


        // Adds one stack of Items.f_42414_, with count 2 instead of 1 when charcoal_burner is also
        // active.
        if (!isPlaced && isWood && SkillsUtils.isSkillActive(player, "charred_wood")) {
            float chance = Math.min(1f, getSkillValue(player, "charred_wood") / 100f);
            if (rng.nextFloat() < chance) {
                int amt = SkillsUtils.isSkillActive(player, "charcoal_burner") ? 2 : 1;
                finalDrops.add(new ItemStack(Items.f_42414_, amt));
                forceCustomDrops = true;
                triggerQuietPop(serverLevel, pos);
            }
        }

        // A fixed 10% chance that ignores any skill value and applies to every handled block that
        // was not placed, not only to wood.
        if (!isPlaced && SkillsUtils.isSkillActive(player, "woodcutters_speed") && rng.nextFloat() < 0.1f) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 0, false, false, true));
        }

        if (!isPlaced && isLeaves && SkillsUtils.isSkillActive(player, "spider_tree")) {
            float chance = Math.min(1f, getSkillValue(player, "spider_tree") / 100f);
            if (rng.nextFloat() < chance) {
                finalDrops.add(new ItemStack(Items.f_42401_));
                forceCustomDrops = true;
                triggerQuietPop(serverLevel, pos);
            }
        }

        if (!isPlaced && isLeaves && SkillsUtils.isSkillActive(player, "carpenter")) {
            float chance = Math.min(1f, getSkillValue(player, "carpenter") / 100f);
            if (rng.nextFloat() < chance) {
                // carpenter adds 1 or 2 of the item (nextInt(2) + 1); woodchips below adds 1 to 3.
                finalDrops.add(new ItemStack(Items.f_42398_, rng.nextInt(2) + 1));
                forceCustomDrops = true;
            }
        }

        if (!isPlaced && isLeaves && SkillsUtils.isSkillActive(player, "apple_gatherer")) {
            float chance = Math.min(1f, getSkillValue(player, "apple_gatherer") / 100f);
            if (rng.nextFloat() < chance) {
                finalDrops.add(new ItemStack(Items.f_42410_));
                forceCustomDrops = true;
            }
        }

        if (!isPlaced && isWood && SkillsUtils.isSkillActive(player, "woodchips")) {
            float chance = Math.min(1f, getSkillValue(player, "woodchips") / 100f);
            if (rng.nextFloat() < chance) {
                finalDrops.add(new ItemStack(Items.f_42398_, rng.nextInt(3) + 1));
                forceCustomDrops = true;
            }
        }

        if (!isPlaced && isWood && SkillsUtils.isSkillActive(player, "well_fed_lumberjack")) {
            float chance = Math.min(1f, getSkillValue(player, "well_fed_lumberjack") / 100f);
            if (rng.nextFloat() < chance) {
                // The roll is used up even when this check fails, and then nothing happens.
                if (player.m_36324_().m_38721_()) {
                    player.m_36324_().m_38707_(1, 0.6f);
                    serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11912_, SoundSource.PLAYERS, 0.5F, 1.2F);
                }
            }
        }

        if (!isPlaced && isWood && SkillsUtils.isSkillActive(player, "wood_experience")) {
            float chance = Math.min(1f, getSkillValue(player, "wood_experience") / 100f);
            if (rng.nextFloat() < chance) {
                // A successful roll gives a flat 20 XP to the AXE branch, whatever the skill
                // value.
                SkillsUtils.addXp(player, MiniBranch.AXE, 20);
                triggerQuietPop(serverLevel, pos);
            }
        }

        if (!isPlaced && isWood && SkillsUtils.isSkillActive(player, "chopping_haste")) {
            // Counts logs in persistent data. Every fifth log resets the count, adds a stack (at
            // most 5), sets the deadline to now + 1200 ticks and reapplies the modifier at 5% per
            // stack, so 3 stacks give 0.15 MULTIPLY_TOTAL. The count is written back even when it
            // was reset to 0.
            int logs = player.getPersistentData().m_128451_("EsoteraChoppingHasteLogs") + 1;
            if (logs >= 5) {
                logs = 0;
                int stacks = Math.min(5, player.getPersistentData().m_128451_("EsoteraChoppingHasteStacks") + 1);
                player.getPersistentData().m_128405_("EsoteraChoppingHasteStacks", stacks);
                player.getPersistentData().m_128356_("EsoteraChoppingHasteUntil", serverLevel.m_46467_() + 1200L);
                SkillAttributeUtils.applyModifier(
                        player,
                        "esotera_chopping_haste",
                        Attributes.f_22279_,
                        stacks * 0.05D,
                        AttributeModifier.Operation.MULTIPLY_TOTAL
                );
            }
            player.getPersistentData().m_128405_("EsoteraChoppingHasteLogs", logs);
        }

        if (!isPlaced && isWood && SkillsUtils.isSkillActive(player, "repairman")) {
            float chance = Math.min(1f, getSkillValue(player, "repairman") / 100f);
            // Needs tool.m_41768_() to hold; then lowers tool.m_41773_() by 5, never below 0.
            if (rng.nextFloat() < chance && tool.m_41768_()) {
                tool.m_41721_(Math.max(0, tool.m_41773_() - 5));
                serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11671_, SoundSource.PLAYERS, 0.35F, 1.8F);
            }
        }

        // Not limited to wood; heals 1 only while player.m_21223_() is below player.m_21233_().
        if (!isPlaced && SkillsUtils.isSkillActive(player, "forest_energy")) {
            float chance = Math.min(1f, getSkillValue(player, "forest_energy") / 100f);
            if (rng.nextFloat() < chance && player.m_21223_() < player.m_21233_()) {
                player.m_5634_(1.0F);
                serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5F, 1.8F);
            }
        }

        if (!isPlaced && isWood && SkillsUtils.isSkillActive(player, "dryads_blessing")) {
            // dryads_blessing uses a fixed 5% chance rather than the skill value.
            if (rng.nextFloat() < 0.05F) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0, false, false, true));
                serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 0.6F, 1.4F);
            }
        }

        if (!isPlaced && isWood && SkillsUtils.isSkillActive(player, "forests_mercy")) {
            float chance = Math.min(1f, getSkillValue(player, "forests_mercy") / 100f);
            if (rng.nextFloat() < chance) {
                boolean grewAny = false;
                // Scans a 17 × 5 × 17 box centred on the broken block, and every sapling found
                // gets growth attempts and particles, so one success can affect many saplings.
                for (BlockPos check : BlockPos.m_121940_(pos.m_7918_(-8, -2, -8), pos.m_7918_(8, 2, 8))) {
                    BlockPos near = check.m_7949_();
                    BlockState blockState = serverLevel.m_8055_(near);
                    if (blockState.m_60734_() instanceof SaplingBlock sapling) {
                        grewAny = true;
                        // Advance the sapling up to three growth stages
                        for (int i = 0; i < 3; i++) {
                            // The state is read again on each pass because an earlier attempt may
                            // have turned the sapling into something else, and after that further
                            // attempts do nothing.
                            blockState = serverLevel.m_8055_(near);
                            if (blockState.m_60734_() instanceof SaplingBlock) {
                                sapling.m_222000_(serverLevel, near, blockState, serverLevel.f_46441_);
                            }
                        }
                        EsoteraParticles.send(
                                serverLevel,
                                near.m_252807_(),
                                "spawnLuckyStrikeEffect",
                                near.m_252807_()
                        );
                    }
                }
                // The sound plays once at the broken block, no matter how many saplings were
                // found.
                if (grewAny) {
                    serverLevel.m_6263_(
                            null,
                            pos.m_123341_(),
                            pos.m_123342_(),
                            pos.m_123343_(),
                            SoundEvents.f_144243_,
                            SoundSource.BLOCKS,
                            0.8F,
                            1.2F
                    );
                }
            }
        }

        if (!isPlaced && isWood && SkillsUtils.isSkillActive(player, "coal_heart")) {
            float chance = Math.min(1f, getSkillValue(player, "coal_heart") / 100f);
            if (rng.nextFloat() < chance) {
                finalDrops.add(new ItemStack(Items.f_42200_));
                forceCustomDrops = true;
                triggerQuietPop(serverLevel, pos);
            }
        }

        if (!isPlaced && isLeaves && SkillsUtils.isSkillActive(player, "golden_foliage")) {
            float val = getSkillValue(player, "golden_foliage");
            // The chances are value × 0.30 % and value × 0.05 %, with the base 0.30 % and 0.05 %
            // used when the value is 0 or less; value 10 gives 3% and 0.5%. The enchant roll comes
            // first, and the gold roll is a fresh roll made only on a miss, so gold's real chance
            // is (1 − e) × g.
            float goldChance = (val > 0 ? val * 0.30f : 0.30f) / 100f;
            float enchantChance = (val > 0 ? val * 0.05f : 0.05f) / 100f;
            if (rng.nextFloat() < enchantChance) {
                finalDrops.add(new ItemStack(Items.f_42437_));
                forceCustomDrops = true;
                EsoteraParticles.send(serverLevel, dropPos, "spawnGravityWell", dropPos);
                serverLevel.m_6263_(
                        null,
                        pos.m_123341_(),
                        pos.m_123342_(),
                        pos.m_123343_(),
                        SoundEvents.f_12496_,
                        SoundSource.PLAYERS,
                        0.45F,
                        1.6F
                );
            } else if (rng.nextFloat() < goldChance) {
                finalDrops.add(new ItemStack(Items.f_42436_));
                forceCustomDrops = true;
                EsoteraParticles.send(
                        serverLevel,
                        dropPos,
                        "spawnLuckyStrikeEffect",
                        dropPos
                );
                serverLevel.m_6263_(
                        null,
                        pos.m_123341_(),
                        pos.m_123342_(),
                        pos.m_123343_(),
                        SoundEvents.f_144243_,
                        SoundSource.BLOCKS,
                        0.8F,
                        1.4F
                );
            }
        }

        // Any of these three skills turning applyDamage off also sends the break down the custom
        // path, since only that path can skip durability loss.
        if (isLeaves && SkillsUtils.isSkillActive(player, "light_hand")) applyDamage = false;

        if (SkillsUtils.isSkillActive(player, "sturdy_axe")) {
            float chance = Math.min(1f, getSkillValue(player, "sturdy_axe") / 100f);
            if (rng.nextFloat() < chance) applyDamage = false;
        }

        if (SkillsUtils.isSkillActive(player, "infinite_axe")) {
            float chance = Math.min(1f, getSkillValue(player, "infinite_axe") / 100f);
            if (rng.nextFloat() < chance) applyDamage = false;
        }
        boolean useCustomBreak = forceCustomDrops || !applyDamage;
        if (magnetActive || useCustomBreak) {
            // The vanilla break is cancelled and its steps are repeated here: the block's break
            // hook, swapping in the block from serverLevel.m_6425_(pos), the stat, 0.005
            // exhaustion, durability, drops and XP.
            breakEvent.setCanceled(true);

            state.m_60734_().m_5707_(serverLevel, pos, state, player);
            if (FELLING.get())
                serverLevel.m_46796_(2001, pos, Block.m_49956_(state));

            serverLevel.m_7731_(pos, serverLevel.m_6425_(pos).m_76188_(), 3);
            player.m_36246_(Stats.f_12949_.m_12902_(state.m_60734_()));
            player.m_36399_(0.005F);

            // Costs 1 durability only when applyDamage still holds and state.m_60800_ is not zero;
            // the callback reports the main-hand slot.
            if (applyDamage && state.m_60800_(serverLevel, pos) != 0f) {
                tool.m_41622_(1, player, e -> e.m_21166_(EquipmentSlot.MAINHAND));
            }

            for (ItemStack drop : finalDrops) dropItem(serverLevel, dropPos, drop, player, magnetActive);

            // XP from the event goes to an orb half a block above the player when the magnet is
            // on, and otherwise is released by the block at pos.
            if (breakEvent.getExpToDrop() > 0) {
                if (magnetActive)
                    serverLevel.m_7967_(new ExperienceOrb(serverLevel, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), breakEvent.getExpToDrop()));
                else
                    state.m_60734_().m_49805_(serverLevel, pos, breakEvent.getExpToDrop());
            }
        } else {
            if (FELLING.get())
                serverLevel.m_46796_(2001, pos, Block.m_49956_(state));
        }

        // Runs only at the top level. Because the flag is reset in finally, an exception during
        // the area break cannot leave it true for this thread.
        if (isWood && SkillsUtils.isSkillActive(player, "forest_giant") && !FELLING.get()) {
            FELLING.set(true);
            try {
                executeForestGiant(player, serverLevel, pos);
            } finally {
                FELLING.set(false);
            }
        }
        // Also returned when the vanilla break went ahead unchanged, so true means the block was
        // handled by this class, not that the event was cancelled.
        return true;
    }

    /**
     * Splits stacks larger than m_41741_() into full pieces, so 130 with a limit of 64 spawns 64,
     * 64 and then 2. Each piece is either passed to ItemsEvents.magnetize or spawned as an
     * ItemEntity at pos; an empty stack spawns nothing.
     */
    private static void dropItem(ServerLevel lvl, Vec3 pos, ItemStack stack, Player player, boolean magnet) {
        if (stack.m_41619_()) return;
        int max = stack.m_41741_();
        while (stack.m_41613_() > max) {
            ItemStack part = stack.m_41620_(max);
            if (magnet) ItemsEvents.magnetize(lvl, pos, part, player);
            else lvl.m_7967_(new ItemEntity(lvl, pos.f_82479_, pos.f_82480_, pos.f_82481_, part));
        }
        if (!stack.m_41619_()) {
            if (magnet) ItemsEvents.magnetize(lvl, pos, stack, player);
            else lvl.m_7967_(new ItemEntity(lvl, pos.f_82479_, pos.f_82480_, pos.f_82481_, stack));
        }
    }

    /**
     * Picks up to 8 neighbours of center. When the pitch is beyond ±40 degrees it uses the
     * horizontal ring at the same height; otherwise it uses the upright 3 × 3 plane spanned by
     * lookDir.m_122427_() and the vertical. Each target that is wood is passed to
     * sp.f_8941_.m_9280_. Players that are not ServerPlayer are ignored.
     */
    private static void executeForestGiant(Player player, ServerLevel serverLevel, BlockPos center) {
        if (!(player instanceof ServerPlayer sp)) return;

        Direction lookDir = player.m_6350_();
        float pitch = player.m_146909_();
        boolean isLookingVertical = Math.abs(pitch) > 40.0F;

        List<BlockPos> targets = new ArrayList<>();

        if (isLookingVertical) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && z == 0) continue;
                    targets.add(center.m_7918_(x, 0, z));
                }
            }
        } else {
            Direction right = lookDir.m_122427_();
            for (int h = -1; h <= 1; h++) {
                for (int v = -1; v <= 1; v++) {
                    if (h == 0 && v == 0) continue;
                    targets.add(center.m_5484_(right, h).m_6630_(v));
                }
            }
        }
        EsoteraParticles.send(
                serverLevel,
                player.m_20182_(),
                "spawnSpatialSlash",
                player.m_146892_(),
                player.m_20154_()
        );

        // The stack is captured once, and the loop stops as soon as it is empty or the main hand
        // no longer holds an AxeItem, for example if the axe breaks during the area break.
        ItemStack tool = player.m_21205_();
        for (BlockPos targetPos : targets) {
            if (tool.m_41619_() || !(player.m_21205_().m_41720_() instanceof AxeItem))
                break;
            BlockState targetState = serverLevel.m_8055_(targetPos);
            if (isWoodBlock(targetState)) sp.f_8941_.m_9280_(targetPos);
        }
    }

    /**
     * Returns at once when level.m_5776_() holds. The sprinters_axe modifier is reapplied every
     * tick while an axe is in the main hand and removed on any tick without one; value 15 gives
     * 0.15.
     */
    public static void handlePlayerTick(Player player, Level level) {
        if (level.m_5776_()) return;

        ItemStack mainHand = player.m_21205_();
        boolean isAxe = mainHand.m_41720_() instanceof AxeItem;

        if (isAxe && SkillsUtils.isSkillActive(player, "sprinters_axe")) {
            double speedBonus = getSkillValue(player, "sprinters_axe") / 100.0D;
            SkillAttributeUtils.applyModifier(
                    player,
                    "esotera_sprinters_axe",
                    Attributes.f_22279_,
                    speedBonus,
                    AttributeModifier.Operation.MULTIPLY_TOTAL
            );
        } else {
            SkillAttributeUtils.removeModifier(player, "esotera_sprinters_axe", Attributes.f_22279_);
        }

        // Prefers the main-hand axe when m_41768_() holds, then the m_21206_() axe; if neither
        // qualifies the stack stays empty and forest_heart does nothing.
        ItemStack axeStack = ItemStack.f_41583_;
        if (isAxe && mainHand.m_41768_()) axeStack = mainHand;
        else if (player.m_21206_().m_41720_() instanceof AxeItem && player.m_21206_().m_41768_())
            axeStack = player.m_21206_();

        if (!axeStack.m_41619_() && SkillsUtils.isSkillActive(player, "forest_heart")) {
            CompoundTag tag = player.getPersistentData();
            int timer = tag.m_128451_("EsoteraLivingAxeTimer") + 1;
            float cooldownSeconds = getSkillValue(player, "forest_heart");
            
            // The skill value is a number of seconds, with 45 used when it is 0 or less,
            // multiplied by 20; value 30 means 600 calls of this method. When the count is reached
            // the timer resets and m_41773_() drops by 1.
            int reqTicks = (int)((cooldownSeconds > 0 ? cooldownSeconds : 45.0F) * 20);
            
            if (timer >= reqTicks) {
                tag.m_128405_("EsoteraLivingAxeTimer", 0);
                axeStack.m_41721_(axeStack.m_41773_() - 1);
                
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.2F, 1.8F);
            } else {
                tag.m_128405_("EsoteraLivingAxeTimer", timer);
            }
        }

        // Removes both chopping-haste keys and the modifier once the deadline has passed or the
        // skill is no longer active; the log count is kept, so progress toward the next stack
        // survives.
        if (player.getPersistentData().m_128441_("EsoteraChoppingHasteUntil")
                && (!SkillsUtils.isSkillActive(player, "chopping_haste")
                || level.m_46467_() >= player.getPersistentData().m_128454_("EsoteraChoppingHasteUntil"))) {
            player.getPersistentData().m_128473_("EsoteraChoppingHasteStacks");
            player.getPersistentData().m_128473_("EsoteraChoppingHasteUntil");
            SkillAttributeUtils.removeModifier(player, "esotera_chopping_haste", Attributes.f_22279_);
        }
    }

    /**
     * Wood and leaves are identified only by block tag membership.
     */
    private static boolean isWoodBlock(BlockState state) { return state.m_204336_(BlockTags.f_13106_); }
    private static boolean isLeavesBlock(BlockState state) { return state.m_204336_(BlockTags.f_13035_); }

    private static boolean isPumpkinOrMelon(BlockState state) {
        return state.m_60713_(Blocks.f_50133_) || state.m_60713_(Blocks.f_50143_) || state.m_60713_(Blocks.f_50186_);
    }

    /**
     * One quiet sound shared by several successful rolls, played at the block's position.
     */
    private static void triggerQuietPop(Level level, BlockPos pos) {
        level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_12019_, SoundSource.BLOCKS, 0.35F, 1.6F);
    }

    private static float getSkillValue(Player player, String skillId) {
        return SkillsUtils.getSkillValue(player, skillId);
    }

    /**
     * Registered through the annotation. LOWEST priority means it sees the damage amount after
     * handlers with a higher priority have run.
     */
    @Mod.EventBusSubscriber
    public static class Events {
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onLivingDamage(LivingDamageEvent event) {
            // Skips anything that is not a player, and players for whom m_5776_(), m_7500_() or
            // m_5833_() holds.
            if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_() || player.m_7500_() || player.m_5833_())
                return;
            // Damage whose source is in DamageTypeTags.f_268738_ is never prevented.
            if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) return;

            if (!SkillsUtils.isSkillActive(player, "king_of_the_forest")) return;

            // Triggers only when this hit would take health to 0 or below, such as health 4 and
            // damage 6. The hit is cancelled, health is set to 1, and the next use is blocked for
            // 12000 ticks, so a use at tick 1000 blocks until 13000.
            if (player.m_21223_() - event.getAmount() <= 0) {
                Level level = player.m_9236_();
                long now = level.m_46467_();
                long cdUntil = player.getPersistentData().m_128454_("EsoteraForestKingCD");

                if (now < cdUntil) return; // On cooldown

                player.getPersistentData().m_128356_("EsoteraForestKingCD", now + 12000L);

                event.setCanceled(true);
                player.m_21153_(1.0F);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12630_, SoundSource.PLAYERS, 1.0F, 0.8F);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.6F, 1.2F);
                Vec3 particlePos = player.m_20182_().m_82520_(0.0, 1.0, 0.0);
                EsoteraParticles.send(
                        level,
                        particlePos,
                        "spawnLuckyStrikeEffect",
                        particlePos
                );
            }
        }
    }
}
