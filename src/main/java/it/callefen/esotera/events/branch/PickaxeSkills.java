/*
 * Applies pickaxe skill effects to mining speed, block breaking, an ore scan and per-tick upkeep.
 * handleBreakSpeed scales the speed a BreakSpeed event carries by each active skill's value.
 * handleBlockBreak rolls drop, healing, food, XP and buff skills against the broken block's drops;
 * when a roll changes the outcome or magnetic_pick is active, it cancels the event and breaks the
 * block, drops items and spawns experience itself. It can then break neighbouring blocks through
 * executeExcavator, guarded by the thread-local EXCAVATING flag so those nested breaks start no
 * further excavation. Counters and deadlines live in the player's persistent data:
 * handleBlockBreak writes the excavators_legacy stacks and deadline, handlePlayerTick clears them,
 * and triggerStoneSense keeps its own cooldown there.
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;

/**
 * Holds only static members; its one piece of state is the per-thread EXCAVATING flag, so an
 * excavation running on one thread does not affect breaks handled on another.
 */
public class PickaxeSkills {

    // Mettiamo la ThreadLocal come campo privato della classe
    private static final ThreadLocal<Boolean> EXCAVATING = ThreadLocal.withInitial(() -> false);

    /**
     * Multiplies the speed already in the event by one factor per active skill, so bonuses
     * compound rather than add: a base of 2.0 with speed_miner 20 and efficient_digger 10 gives
     * 2.0 × 1.2 × 1.1 = 2.64. Percent skills use 1 + value/100, while obsidian_shaper and
     * underwater_miner use raw multipliers.
     */
    public static void handleBreakSpeed(net.minecraftforge.event.entity.player.PlayerEvent.BreakSpeed event, Player player, ItemStack tool, BlockState state) {
        float newSpeed = event.getNewSpeed();

        // Checked before the pickaxe test on tool and against the m_21206_ stack instead, so this
        // bonus can apply even when tool is not a pickaxe; with value 20 the speed becomes 1.2
        // times larger.
        if (SkillsUtils.isSkillActive(player, "efficient_mining") && player.m_21206_().m_41720_() instanceof PickaxeItem) {
            newSpeed *= 1f + getSkillValue(player, "efficient_mining") / 100f;
        }

        // Without a pickaxe in tool, only the efficient_mining factor above is written back; the
        // early return skips every other skill.
        if (!(tool.m_41720_() instanceof PickaxeItem)) {
            event.setNewSpeed(newSpeed);
            return;
        }

        if (SkillsUtils.isSkillActive(player, "steady_hands")) {
            // Applies only to blocks that isStoneBlock accepts.
            if (isStoneBlock(state)) newSpeed *= 1f + getSkillValue(player, "steady_hands") / 100f;
        }

        if (SkillsUtils.isSkillActive(player, "speed_miner")) {
            newSpeed *= 1f + getSkillValue(player, "speed_miner") / 100f;
        }

        if (SkillsUtils.isSkillActive(player, "efficient_digger")) {
            newSpeed *= 1f + getSkillValue(player, "efficient_digger") / 100f;
        }

        if (SkillsUtils.isSkillActive(player, "obsidian_shaper")) {
            if (state.m_60713_(Blocks.f_50080_) || state.m_60713_(Blocks.f_50723_)) {
                // Here the skill value is a direct multiplier, not a percent: 3 triples the speed.
                // A value of 0 or less leaves the speed unchanged instead of zeroing it.
                float bonus = getSkillValue(player, "obsidian_shaper");
                if (bonus > 0) newSpeed *= bonus;
            }
        }

        if (SkillsUtils.isSkillActive(player, "underwater_miner")) {
            if (player.m_204029_(FluidTags.f_13131_)) {
                // The two factors stack, so a player failing both checks mines 25 times faster,
                // and one failing a single check 5 times faster.
                boolean noAquaAffinity = !EnchantmentHelper.m_44934_(player);
                if (noAquaAffinity) newSpeed *= 5.0f;
                if (!player.m_20096_()) newSpeed *= 5.0f;
            }
        }
        // Written once at the end so every factor above is included.
        event.setNewSpeed(newSpeed);
    }

    /**
     * Returns false and changes nothing when tool is not a pickaxe or m_7500_ is true; otherwise
     * it returns true after applying skills, whether or not it took over the break. Every drop and
     * bonus roll is skipped for positions PlacedBlocks reports as placed, so rebreaking placed
     * blocks yields no skill gains; slower_wear, magnetic_pick and the excavator still act there.
     */
    public static boolean handleBlockBreak(BlockEvent.BreakEvent event, Player player, ServerLevel serverLevel, BlockPos pos, BlockState state, ItemStack tool) {
        if (!(tool.m_41720_() instanceof PickaxeItem)) return false;
        if (player.m_7500_()) return false;

        boolean isPlaced = PlacedBlocks.isPlaced(serverLevel, pos);
        Random random = RandomUtils.random();
        Vec3 blockCenter = pos.m_252807_();
        boolean isOre = state.m_204336_(Tags.Blocks.ORES);
        boolean isStone = isStoneBlock(state);
        boolean magneticPickActive = SkillsUtils.isSkillActive(player, "magnetic_pick");
        // hasSilkTouch blocks the ore skills that replace or multiply drops (returning_ore,
        // smelters_touch, depths_blessing, lucky_strike, gold_vein) and the ore utility skills,
        // but not crystal_affinity, diamond_fortune or netherite_fortune.
        boolean hasSilkTouch = EnchantmentHelper.getTagEnchantmentLevel(Enchantments.f_44985_, tool) > 0;

        // dropHandled becomes true whenever a skill alters finalDrops; together with applyDamage
        // it decides below whether the event is canceled and the break done here.
        boolean dropHandled = false;
        boolean applyDamage = true;
        // drops holds the stacks that the loop below rewrites into finalDrops; this method spawns
        // them only on the canceled path.
        List<ItemStack> drops = Block.m_49874_(state, serverLevel, pos, serverLevel.m_7702_(pos), player, tool);
        List<ItemStack> finalDrops = new ArrayList<>();
        // When returning_ore fires, it replaces the whole drop list and sets the experience below
        // to zero.
        boolean returningOreProc = false;

        if (!isPlaced && !hasSilkTouch && isOre && SkillsUtils.isSkillActive(player, "returning_ore")) {
            Item rawOre = state.m_60734_().m_5456_();
            // Blocks whose m_5456_ result is Items.f_41852_ are skipped, so this skill never drops
            // that item.
            if (rawOre != Items.f_41852_) {
                // The chance is value/100 capped at 1, so 30 means 30% and anything from 100 up
                // always fires; most chance skills below use the same formula.
                float chance = Math.min(1f, getSkillValue(player, "returning_ore") / 100f);
                if (random.nextFloat() < chance) {
                    returningOreProc = true;
                    dropHandled = true;
                    // A single stack of the block's own item takes the place of every normal drop,
                    // and the loop and gold_vein below are skipped.
                    finalDrops.add(new ItemStack(rawOre));
                    serverLevel.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_11757_, SoundSource.PLAYERS, 0.6f, 1.3f);
                    EsoteraParticles.send(serverLevel, blockCenter, "spawnLuckyStrikeEffect", blockCenter);
                }
            }
        }

        // Each raw drop passes through every drop skill in turn, so multipliers compound on
        // currentDrop: depths_blessing ×3 then lucky_strike ×2 turns a count of 4 into 24.
        if (!returningOreProc) {
            for (ItemStack rawDrop : drops) {
                // The skills below test rawDrop to decide and change currentDrop, so a
                // smelters_touch swap does not stop later checks that match the original item.
                ItemStack currentDrop = rawDrop.m_41777_();

                if (!isPlaced && !hasSilkTouch && SkillsUtils.isSkillActive(player, "smelters_touch")) {
                    float chance = Math.min(1f, getSkillValue(player, "smelters_touch") / 100f);
                    if (random.nextFloat() < chance) {
                        if (rawDrop.m_150930_(Items.f_151050_)) {
                            // The new count is the raw count plus 0 or 1, so 2 becomes 2 or 3.
                            currentDrop = new ItemStack(Items.f_42416_, rawDrop.m_41613_() + random.nextInt(2));
                            triggerSmeltVisual(serverLevel, blockCenter);
                            dropHandled = true;
                        } else if (rawDrop.m_150930_(Items.f_151053_)) {
                            currentDrop = new ItemStack(Items.f_42417_, rawDrop.m_41613_() + random.nextInt(2));
                            triggerSmeltVisual(serverLevel, blockCenter);
                            dropHandled = true;
                        } else if (state.m_60713_(Blocks.f_49998_) && rawDrop.m_150930_(Items.f_42587_)) {
                            currentDrop = new ItemStack(Items.f_42417_, random.nextInt(2) + 1);
                            triggerSmeltVisual(serverLevel, blockCenter);
                            dropHandled = true;
                        }
                    }
                }

                if (!isPlaced && !hasSilkTouch && isOre && SkillsUtils.isSkillActive(player, "depths_blessing")) {
                    if (pos.m_123342_() < 0) {
                        // Not capped at 1: depth and skill value multiply. At y = -10 with value
                        // 20 the chance is 1 × 0.2 = 20%, and at y = -40 with value 50 it is 4 ×
                        // 0.5 = 2, which always fires.
                        float chanceFactor = (Math.abs(pos.m_123342_()) / 10f) * (getSkillValue(player, "depths_blessing") / 100f);
                        if (random.nextFloat() < chanceFactor) {
                            // Triples the current count, including any smelters_touch replacement.
                            currentDrop.m_41764_(currentDrop.m_41613_() * 3);
                            EsoteraParticles.send(serverLevel, blockCenter, "spawnGravityWell", blockCenter);
                            serverLevel.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 0.45f, 1.7f);
                            dropHandled = true;
                        }
                    }
                }

                if (!isPlaced && !hasSilkTouch && isOre && SkillsUtils.isSkillActive(player, "lucky_strike")) {
                    float chance = Math.min(1f, getSkillValue(player, "lucky_strike") / 100f);
                    if (random.nextFloat() < chance) {
                        currentDrop.m_41764_(currentDrop.m_41613_() * 2);
                        serverLevel.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_144243_, SoundSource.BLOCKS, 0.5f, 1.8f);
                        EsoteraParticles.send(serverLevel, blockCenter, "spawnLuckyStrikeEffect", blockCenter);
                        dropHandled = true;
                    }
                }

                // There is no silk touch or ore check here, so this can double matching drops from
                // any block that was not placed.
                if (!isPlaced && SkillsUtils.isSkillActive(player, "crystal_affinity")) {
                    if (rawDrop.m_150930_(Items.f_42692_) || rawDrop.m_150930_(Items.f_151049_)) {
                        currentDrop.m_41764_(currentDrop.m_41613_() * 2);
                        serverLevel.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_144245_, SoundSource.BLOCKS, 0.6f, 1.4f);
                        dropHandled = true;
                    }
                }

                if (!isPlaced && SkillsUtils.isSkillActive(player, "diamond_fortune") && rawDrop.m_150930_(Items.f_42415_)) {
                    float chance = Math.min(1f, getSkillValue(player, "diamond_fortune") / 100f);
                    if (random.nextFloat() < chance) {
                        currentDrop.m_41764_(currentDrop.m_41613_() * 2);
                        serverLevel.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_144243_, SoundSource.BLOCKS, 0.8f, 1.4f);
                        EsoteraParticles.send(serverLevel, blockCenter, "spawnLuckyStrikeEffect", blockCenter);
                        dropHandled = true;
                    }
                }

                // Matches on the raw drop item or on the block itself, so the state check can
                // double whatever that block drops.
                if (!isPlaced && SkillsUtils.isSkillActive(player, "netherite_fortune") &&
                        (rawDrop.m_150930_(Items.f_42792_) || rawDrop.m_150930_(Items.f_42419_) || state.m_60713_(Blocks.f_50722_))) {
                    float chance = Math.min(1f, getSkillValue(player, "netherite_fortune") / 100f);
                    if (random.nextFloat() < chance) {
                        currentDrop.m_41764_(currentDrop.m_41613_() * 2);
                        triggerSmeltVisual(serverLevel, blockCenter);
                        dropHandled = true;
                    }
                }

                // Every raw drop ends up in finalDrops, changed or not, so unmodified items are
                // still dropped on the canceled path.
                finalDrops.add(currentDrop);
            }

            // Rolled once per block after the loop, not once per drop, and adds one extra stack.
            if (!isPlaced && !hasSilkTouch && isOre && SkillsUtils.isSkillActive(player, "gold_vein")) {
                if (state.m_204336_(BlockTags.f_13043_) || state.m_60713_(Blocks.f_49998_)) {
                    float chance = Math.min(1f, getSkillValue(player, "gold_vein") / 100f);
                    if (random.nextFloat() < chance) {
                        finalDrops.add(new ItemStack(Items.f_42587_));
                        triggerQuietPop(serverLevel, pos);
                        dropHandled = true;
                    }
                }
            }
        }

        // Applies to stone blocks, not ores, and runs even after returning_ore; the added drop is
        // either 1–2 of one item or a single block item, with equal odds.
        if (!isPlaced && isStone && SkillsUtils.isSkillActive(player, "bone_vein")) {
            float chance = Math.min(1f, getSkillValue(player, "bone_vein") / 100f);
            if (random.nextFloat() < chance) {
                ItemStack boneVeinDrop = random.nextBoolean() ? new ItemStack(Items.f_42500_, random.nextInt(2) + 1) : new ItemStack(Blocks.f_50453_);
                finalDrops.add(boneVeinDrop);
                serverLevel.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_12383_, SoundSource.BLOCKS, 0.7f, 1.2f);
                dropHandled = true;
            }
        }

        if (!isPlaced && isStone && SkillsUtils.isSkillActive(player, "midas_touch")) {
            // The counter persists across breaks in player data. With req 500, breaks 1 to 499 are
            // stored, and the 500th resets the counter to 0 and adds the reward; a skill value of
            // 0 or less falls back to 500.
            int breaks = player.getPersistentData().m_128451_("EsoteraMidasCount") + 1;
            int req = (int) getSkillValue(player, "midas_touch");
            if (req <= 0) req = 500;

            if (breaks >= req) {
                player.getPersistentData().m_128405_("EsoteraMidasCount", 0);
                finalDrops.add(new ItemStack(Blocks.f_50074_));
                EsoteraParticles.send(serverLevel, blockCenter, "spawnGravityWell", blockCenter);
                serverLevel.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 0.5f, 1.6f);
                dropHandled = true;
            } else {
                player.getPersistentData().m_128405_("EsoteraMidasCount", breaks);
            }
        }

        // Requires a positive m_60800_ value, so blocks where it is 0 or negative never roll.
        if (!isPlaced && state.m_60800_(serverLevel, pos) > 0f && SkillsUtils.isSkillActive(player, "deep_treasures")) {
            float chance = Math.min(1f, getSkillValue(player, "deep_treasures") / 100f);
            if (random.nextFloat() < chance) {
                finalDrops.add(getRandomDeepOre(random));
                serverLevel.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_144243_, SoundSource.BLOCKS, 0.8f, 1.4f);
                EsoteraParticles.send(serverLevel, blockCenter, "spawnLuckyStrikeEffect", blockCenter);
                dropHandled = true;
            }
        }

        if (!isPlaced && !hasSilkTouch && isOre && SkillsUtils.isSkillActive(player, "well_fed_mine")) {
            float chance = Math.min(1f, getSkillValue(player, "well_fed_mine") / 100f);
            if (random.nextFloat() < chance) {
                // The effect only happens when the m_38721_ check on the food data passes;
                // otherwise the successful roll does nothing.
                if (player.m_36324_().m_38721_()) {
                    player.m_36324_().m_38707_(1, 0.6f);
                }
            }
        }

        if (!isPlaced && !hasSilkTouch && isOre && SkillsUtils.isSkillActive(player, "ore_regeneration")) {
            float chance = Math.min(1f, getSkillValue(player, "ore_regeneration") / 100f);
            if (random.nextFloat() < chance) {
                // Heals 2 only while below the m_21233_ value; at that value the roll passes with
                // no effect.
                if (player.m_21223_() < player.m_21233_()) {
                    player.m_5634_(2.0f);
                    serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5f, 1.7f);
                }
            }
        }

        if (!isPlaced && !hasSilkTouch && isOre && SkillsUtils.isSkillActive(player, "excavators_legacy")) {
            // Stacks grow by one per qualifying ore and stop at 15. Each ore also pushes the
            // deadline to 1200 past the current m_46467_ value, which handlePlayerTick checks. The
            // additive modifier is stacks × skill value, so 3 stacks at 0.5 gives 1.5.
            int tempStacks = Math.min(15, player.getPersistentData().m_128451_("EsoteraExcavatorLegacyStacks") + 1);
            player.getPersistentData().m_128405_("EsoteraExcavatorLegacyStacks", tempStacks);
            player.getPersistentData().m_128356_("EsoteraExcavatorLegacyUntil", serverLevel.m_46467_() + 1200L);
            SkillAttributeUtils.applyModifier(player, "esotera_excavators_legacy", Attributes.f_22286_, tempStacks * getSkillValue(player, "excavators_legacy"), AttributeModifier.Operation.ADDITION);
        }

        if (!isPlaced && SkillsUtils.isSkillActive(player, "miners_haste")) {
            float chance = Math.min(1f, getSkillValue(player, "miners_haste") / 100f);
            if (random.nextFloat() < chance) {
                // A new effect instance on each success, with duration 100 and amplifier 0.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 0, false, false, true));
            }
        }

        if (!isPlaced && !hasSilkTouch && isOre && SkillsUtils.isSkillActive(player, "experienced_miner")) {
            float chance = Math.min(1f, getSkillValue(player, "experienced_miner") / 100f);
            if (random.nextFloat() < chance) {
                SkillsUtils.addXp(player, MiniBranch.PICKAXE, 25);
                triggerQuietPop(serverLevel, pos);
            }
        }

        // Has no isPlaced check. A success only clears applyDamage, which also forces the manual
        // break path below so that the tool damage step can be skipped.
        if (SkillsUtils.isSkillActive(player, "slower_wear")) {
            float chance = Math.min(1f, getSkillValue(player, "slower_wear") / 100f);
            if (random.nextFloat() < chance) applyDamage = false;
        }

        // Exp
        int exp = returningOreProc ? 0 : event.getExpToDrop();

        // breaking block
        boolean dropCustomHandled = dropHandled || !applyDamage || returningOreProc;

        // Taking over is needed to send drops to the player, deliver changed drops or skip wear;
        // otherwise the event continues with its own drops and experience. Canceling a Forge
        // BreakEvent stops the normal break, so this branch repeats its steps itself: the block's
        // m_5707_ hook, replacing the block, stats, tool damage, drops and experience.
        if (magneticPickActive || dropCustomHandled) {
            event.setCanceled(true);
            // This runs while the block is still in the level, before it is replaced below.
            state.m_60734_().m_5707_(serverLevel, pos, state, player);

            // POP particle for 3x3 loop
            if (EXCAVATING.get()) {
                // Runs only when this break comes from executeExcavator's loop, so neighbour
                // breaks show the m_46796_ event with this state's m_49956_ id and the player's
                // own block does not.
                serverLevel.m_46796_(2001, pos, Block.m_49956_(state));
            }

            // The replacement is the block form of what m_6425_ reports at pos. For the
            // Blocks.f_50126_ case below it is replaced by the default state of Blocks.f_49990_.
            BlockState deleteBlockState = serverLevel.m_6425_(pos).m_76188_();
            // That override needs no silk touch, a false m_6042_().f_63857_() flag on the level,
            // and a block under pos that passes either of the two checks.
            if (state.m_60713_(Blocks.f_50126_) && !hasSilkTouch && !serverLevel.m_6042_().f_63857_()) {
                BlockState belowState = serverLevel.m_8055_(pos.m_7495_());
                if (belowState.m_280555_() || belowState.m_278721_()) {
                    deleteBlockState = Blocks.f_49990_.m_49966_();
                }
            }
            serverLevel.m_7731_(pos, deleteBlockState, 3);

            player.m_36246_(Stats.f_12949_.m_12902_(state.m_60734_()));
            player.m_36399_(0.005F);

            // Uses the original state; a value of 0 costs no durability.
            if (applyDamage && state.m_60800_(serverLevel, pos) != 0f) {
                tool.m_41622_(1, player, (p) -> p.m_21166_(EquipmentSlot.MAINHAND));
            }

            // With magnetic_pick, drops go to ItemsEvents.magnetize; otherwise they spawn at the
            // block centre.
            for (ItemStack drop : finalDrops) dropItem(serverLevel, blockCenter, drop, player, magneticPickActive);

            // exp is 0 when returning_ore fired, so nothing is spawned in that case.
            if (exp > 0) {
                if (magneticPickActive) {
                    // With magnetic_pick the orb spawns 0.5 above the player's position instead of
                    // at the block.
                    serverLevel.m_7967_(new ExperienceOrb(serverLevel, player.m_20185_(), player.m_20186_() + 0.5D, player.m_20189_(), exp));
                } else {
                    state.m_60734_().m_49805_(serverLevel, pos, exp);
                }
            }
        } else {

            // On the path that is not canceled, the event goes on normally, so only the excavation
            // effect is added here.
            if (EXCAVATING.get()) {
                serverLevel.m_46796_(2001, pos, Block.m_49956_(state));
            }
        }

        // Excavator logic
        boolean has3D = SkillsUtils.isSkillActive(player, "3d_mining_technique");
        // When both skills are active, 3d_mining_technique wins and the 3x3 pattern is used.
        boolean has1x3 = SkillsUtils.isSkillActive(player, "master_excavator");

        // EXCAVATING is true while executeExcavator runs on this thread. Any handleBlockBreak
        // reached from its m_9280_ calls breaks its own block but starts no further excavation.
        // The finally resets the flag even if a break throws; without it, this thread would never
        // excavate again.
        if ((has3D || has1x3) && !EXCAVATING.get()) {
            EXCAVATING.set(true);
            try {
                executeExcavator(player, serverLevel, pos, state, has3D);
            } finally {
                EXCAVATING.set(false);
            }
        }

        return true;
    }

    private static void dropItem(ServerLevel level, Vec3 pos, ItemStack stack, Player player, boolean magnetic) {
        // Empty stacks produce nothing.
        if (stack.m_41619_()) return;

        // Multiplied stacks can exceed m_41741_. Each m_41620_ call takes maxStack items off until
        // the rest fits, so 130 with a limit of 64 becomes 64, 64 and 2.
        int maxStack = stack.m_41741_();
        while (stack.m_41613_() > maxStack) {
            ItemStack chunk = stack.m_41620_(maxStack);
            if (magnetic) ItemsEvents.magnetize(level, pos, chunk, player);
            else level.m_7967_(new ItemEntity(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, chunk));
        }
        if (!stack.m_41619_()) {
            if (magnetic) ItemsEvents.magnetize(level, pos, stack, player);
            else level.m_7967_(new ItemEntity(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, stack));
        }
    }

    // ── Excavator (3D Mining e Master Excavator) ───────────

    private static void executeExcavator(Player player, ServerLevel level, BlockPos startPos, BlockState originalState, boolean is3D) {
        // Computes up to eight neighbour positions around startPos from the player's facing and
        // xRot, then breaks each one through the server player's f_8941_.m_9280_. Players that are
        // not ServerPlayer are ignored because only they carry f_8941_.
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        Direction facing = player.m_6350_();
        float xRot = player.m_146909_();
        // An xRot magnitude above 40 counts as looking vertically, which switches both patterns to
        // their horizontal layout.
        boolean lookingVertically = Math.abs(xRot) > 40.0f;

        List<BlockPos> targetPositions = new ArrayList<>();

        // 1. Calcolo coordinate spaziali
        if (is3D) {
            // When looking vertically, this adds the eight neighbours in startPos's horizontal
            // layer. Otherwise it adds the eight neighbours in the plane spanned by
            // facing.m_122427_() and the vertical axis.
            if (lookingVertically) {
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x != 0 || z != 0) {
                            targetPositions.add(startPos.m_7918_(x, 0, z));
                        }
                    }
                }
            } else {
                Direction sideFacing = facing.m_122427_();
                for (int h = -1; h <= 1; h++) {
                    for (int v = -1; v <= 1; v++) {
                        if (h != 0 || v != 0) {
                            // h moves along sideFacing and v moves vertically; the centre at (0,
                            // 0) is skipped.
                            targetPositions.add(startPos.m_5484_(sideFacing, h).m_6630_(v));
                        }
                    }
                }
            }
        } else { // Master Excavator (1x3)
            if (lookingVertically) {
                // Looking vertically, the two blocks on either side of startPos are used: along
                // EAST when facing NORTH or SOUTH, along NORTH otherwise.
                Direction side = (facing == Direction.NORTH || facing == Direction.SOUTH) ? Direction.EAST : Direction.NORTH;
                targetPositions.add(startPos.m_5484_(side, 1)); // Sinistra
                targetPositions.add(startPos.m_5484_(side, -1)); // Destra
            } else {
                targetPositions.add(startPos.m_7494_()); // Su
                targetPositions.add(startPos.m_7495_()); // Giù
            }
        }

        // 2. Animazione e Effetti Visivi immediati
        EsoteraParticles.send(level, player.m_20182_(), "spawnSpatialSlash", player.m_146892_(), player.m_20154_());

        // Riferimento originale per il controllo della forza di rottura dei blocchi
        float originalDestroySpeed = originalState.m_60800_(level, startPos);
        // Kept by reference and rechecked on each iteration, so the loop stops once this stack is
        // empty or the m_21205_ item is no longer a pickaxe, for example after the nested breaks
        // wear it out.
        ItemStack tool = player.m_21205_(); // Recuperiamo il piccone originale in una variabile stabile

        // 3. Rottura dei blocchi circostanti
        for (BlockPos targetPos : targetPositions) {
            // Se lo strumento in mano si è rotto, interrompiamo immediatamente il ciclo!
            if (tool.m_41619_() || !(player.m_21205_().m_41720_() instanceof PickaxeItem)) break;

            BlockState targetState = level.m_8055_(targetPos);
            // Targets with negative values, Blocks.f_50752_, Blocks.f_152491_, states passing
            // m_60795_ and states passing m_155947_ are all skipped.
            float targetDestroySpeed = targetState.m_60800_(level, targetPos);

            // Controllo compatibilità con aria, bedrock e tile entities
            if (targetState.m_60795_() || targetDestroySpeed < 0 || targetState.m_60734_() == Blocks.f_50752_ || targetState.m_60713_(Blocks.f_152491_) || targetState.m_155947_()) {
                // A skipped target does not stop the loop; the next position is tried.
                continue;
            }

            // Controllo requisiti minimi per la raccolta (es. minerale di diamante)
            if (targetState.m_60834_() && !tool.m_41735_(targetState)) {
                // When m_60834_ is true, the tool must pass m_41735_ for this state or the target
                // is left in place.
                continue;
            }

            // Blocchi molto duri solo se lo è anche il centro; oltre 1.0 solo se minabili col piccone
            if (targetDestroySpeed >= 15.0F && originalDestroySpeed < 15.0F) continue;
            // A target at 15 or more is broken only when the centre is too, and anything above 1.0
            // must also carry BlockTags.f_144282_. A centre of 3.0 with a target of 50 fails the
            // first check; a target of 2.0 without the tag fails the second.
            if (!targetState.m_204336_(BlockTags.f_144282_) && targetDestroySpeed > 1.0F) continue;

            // m_9280_ rompe il blocco come farebbe il player lato server, con i relativi eventi.
            serverPlayer.f_8941_.m_9280_(targetPos);
        }
    }

    /**
     * Returns early unless the m_21205_ item is a pickaxe, the skill is active, m_5776_ is false
     * and the cooldown deadline has passed. It then sets the next deadline 600 past the current
     * m_46467_ value before scanning.
     */
    public static void triggerStoneSense(Player player) {
        if (player.m_21205_().m_41720_() instanceof PickaxeItem == false) return;
        if (!SkillsUtils.isSkillActive(player, "stone_sense")) return;
        Level level = player.m_9236_();
        if (level.m_5776_()) return;
        long now = level.m_46467_();
        long cdUntil = player.getPersistentData().m_128454_("EsoteraStoneSenseCD");
        if (now < cdUntil) return;

        player.getPersistentData().m_128356_("EsoteraStoneSenseCD", now + 600L);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 1.4f, 1.1f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.5f, 1.8f);

        BlockPos pc = player.m_20183_();
        int r = (int) getSkillValue(player, "stone_sense");
        // The radius comes from the skill value, or 10 if that is 0 or less; the cast drops
        // fractions, so 7.9 becomes 7.
        if (r <= 0) r = 10;
        double rSq = r * r;

        // Walks the whole cube of side 2r+1 but keeps only positions within squared distance r² of
        // the player's position. r = 10 visits 21³ = 9261 positions, and each ore in the ball gets
        // one highlight at its integer coordinates.
        for (BlockPos posIter : BlockPos.m_121940_(pc.m_7918_(-r, -r, -r), pc.m_7918_(r, r, r))) {
            if (posIter.m_123331_(pc) <= rSq) {
                BlockState s = level.m_8055_(posIter);
                if (s.m_204336_(Tags.Blocks.ORES)) {
                    Vec3 oreVec = new Vec3(posIter.m_123341_(), posIter.m_123342_(), posIter.m_123343_());
                    EsoteraParticles.send(level, oreVec, "highlightOreBlock", oreVec);
                }
            }
        }
    }

    /**
     * Returns at once when m_5776_ is true. The movement modifiers are applied while their skill
     * condition holds and removed as soon as it fails, so none outlasts its cause.
     */
    public static void handlePlayerTick(Player player, Level level) {
        if (level.m_5776_()) return;

        // Counts as lit only when the m_21206_ stack is one of these two items.
        boolean lit = player.m_21206_().m_150930_(Items.f_42000_) ||
                player.m_21206_().m_150930_(Items.f_42053_);

        if (SkillsUtils.isSkillActive(player, "bright_light") && lit) {
            double bonus = getSkillValue(player, "bright_light") / 100.0;
            // MULTIPLY_TOTAL with value/100, so 15 adds 0.15. bright_light and tunnel_rat use
            // separate modifier ids on the same attribute and can apply together.
            SkillAttributeUtils.applyModifier(player, "esotera_bright_light", Attributes.f_22279_, bonus, AttributeModifier.Operation.MULTIPLY_TOTAL);

            // Particles appear only when the m_165925_ value of m_20184_ exceeds 0.005, and only
            // on every fourth m_46467_ value.
            if (player.m_20184_().m_165925_() > 0.005 && level.m_46467_() % 4L == 0L) {
                Vec3 fs = player.m_20182_();
                EsoteraParticles.send(level, fs, "spawnTorchTrail", fs);
            }
        } else {
            SkillAttributeUtils.removeModifier(player, "esotera_bright_light", Attributes.f_22279_);
        }

        // Active below an m_20186_ value of 30.
        if (SkillsUtils.isSkillActive(player, "tunnel_rat") && player.m_20186_() < 30.0) {
            double bonus = getSkillValue(player, "tunnel_rat") / 100.0;
            SkillAttributeUtils.applyModifier(player, "esotera_tunnel_rat", Attributes.f_22279_, bonus, AttributeModifier.Operation.MULTIPLY_TOTAL);
        } else {
            SkillAttributeUtils.removeModifier(player, "esotera_tunnel_rat", Attributes.f_22279_);
        }

        // The m_21205_ stack wins over m_21206_, and a pickaxe qualifies only when m_41768_ is
        // true. ItemStack.f_41583_ stays when neither qualifies, and the m_41619_ check below then
        // skips the skill.
        ItemStack activePick = ItemStack.f_41583_;
        if (player.m_21205_().m_41720_() instanceof PickaxeItem && player.m_21205_().m_41768_()) {
            activePick = player.m_21205_();
        } else if (player.m_21206_().m_41720_() instanceof PickaxeItem && player.m_21206_().m_41768_()) {
            activePick = player.m_21206_();
        }

        if (!activePick.m_41619_() && SkillsUtils.isSkillActive(player, "living_pickaxe")) {
            int timer = player.getPersistentData().m_128451_("EsoteraLivingPickTimer") + 1;
            float cooldownSeconds = getSkillValue(player, "living_pickaxe");
            // The skill value is read as seconds and converted to a count of calls at 20 per
            // second; 0 or less means 45 seconds, which is 900 calls. Each time the threshold is
            // reached, the counter resets and m_41721_ lowers the m_41773_ value by one.
            int reqTicks = (int) ((cooldownSeconds <= 0 ? 45.0f : cooldownSeconds) * 20.0f);

            if (timer >= reqTicks) {
                player.getPersistentData().m_128405_("EsoteraLivingPickTimer", 0);
                activePick.m_41721_(activePick.m_41773_() - 1);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.2f, 1.8f);
            } else {
                player.getPersistentData().m_128405_("EsoteraLivingPickTimer", timer);
            }
        }

        // The deadline key marks live excavators_legacy stacks. Once the skill is off or the
        // deadline passes, both keys and the modifier are removed together, so the next ore starts
        // again at one stack.
        if (player.getPersistentData().m_128441_("EsoteraExcavatorLegacyUntil")) {
            boolean expired = level.m_46467_() >= player.getPersistentData().m_128454_("EsoteraExcavatorLegacyUntil");
            if (!SkillsUtils.isSkillActive(player, "excavators_legacy") || expired) {
                player.getPersistentData().m_128473_("EsoteraExcavatorLegacyStacks");
                player.getPersistentData().m_128473_("EsoteraExcavatorLegacyUntil");
                SkillAttributeUtils.removeModifier(player, "esotera_excavators_legacy", Attributes.f_22286_);
            }
        }
    }

    /**
     * True if the state carries any of the three tags or is one of the four listed blocks.
     */
    private static boolean isStoneBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_13061_) ||
                state.m_204336_(BlockTags.f_13062_) ||
                state.m_204336_(Tags.Blocks.STONE) ||
                state.m_60713_(Blocks.f_50069_) ||
                state.m_60713_(Blocks.f_152550_) ||
                state.m_60713_(Blocks.f_50652_) ||
                state.m_60713_(Blocks.f_152551_);
    }

    private static void triggerQuietPop(Level level, BlockPos pos) {
        level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_12019_, SoundSource.BLOCKS, 0.35f, 1.6f);
    }

    private static void triggerSmeltVisual(Level level, Vec3 blockCenter) {
        EsoteraParticles.send(level, blockCenter, "spawnSmelterEffect", blockCenter);
        level.m_6263_(null, blockCenter.f_82479_, blockCenter.f_82480_, blockCenter.f_82481_, SoundEvents.f_11874_, SoundSource.BLOCKS, 0.6f, 1.1f);
        level.m_6263_(null, blockCenter.f_82479_, blockCenter.f_82480_, blockCenter.f_82481_, SoundEvents.f_12031_, SoundSource.BLOCKS, 0.4f, 1.6f);
    }

    /**
     * nextInt(8) picks one of eight cases with equal odds of 1/8 each, with default covering 7.
     * Cases 0 and 1 give 1–2 items, cases 4 and 5 give 1–3, and the rest give one.
     */
    private static ItemStack getRandomDeepOre(Random random) {
        return switch (random.nextInt(8)) {
            case 0 -> new ItemStack(Items.f_42413_, random.nextInt(2) + 1);
            case 1 -> new ItemStack(Items.f_151051_, random.nextInt(2) + 1);
            case 2 -> new ItemStack(Items.f_151050_);
            case 3 -> new ItemStack(Items.f_151053_);
            case 4 -> new ItemStack(Items.f_42451_, random.nextInt(3) + 1);
            case 5 -> new ItemStack(Items.f_42534_, random.nextInt(3) + 1);
            case 6 -> new ItemStack(Items.f_42616_);
            default -> new ItemStack(Items.f_42415_);
        };
    }

    /**
     * A thin wrapper over SkillsUtils.getSkillValue that keeps the many calls above short.
     */
    private static float getSkillValue(Player player, String skillKey) {
        return SkillsUtils.getSkillValue(player, skillKey);
    }
}
