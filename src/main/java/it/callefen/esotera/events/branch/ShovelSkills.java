/*
 * Applies shovel skill effects for a player holding a ShovelItem: a break-speed multiplier, bonus
 * or changed drops and side effects when a block breaks, and per-tick timers. handleBlockBreak
 * starts from the block's normal drop list and lets each active skill add, double or swap items.
 * If any skill changed drops, skipped tool damage, or the player has dirt_magnet, it cancels the
 * event and performs the break, tool damage, drops and XP itself. Skill state comes from
 * SkillsUtils, while counters and the earth_shield deadline live in the player's persistent data,
 * shared by handleBlockBreak and handlePlayerTick. Earthshaker then breaks up to eight neighbours
 * through the server player, which fires break events; when those reach handleBlockBreak, the
 * EXCAVATING flag stops them from starting earthshaker again.
 */
package it.callefen.esotera.events.branch;

import it.callefen.esotera.events.ItemsEvents;
import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.registry.ItemRegistry;
import it.callefen.esotera.utils.EsoteraParticles;
import it.callefen.esotera.utils.PlacedBlocks;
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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;

/**
 * Centralized handler for all Shovel mini-branch skills
 */
public class ShovelSkills {

    /**
     * Per-thread flag that is true only while executeEarthshaker runs inside handleBlockBreak.
     * Nested handleBlockBreak calls for neighbour blocks read it to skip another earthshaker and
     * to emit level event 2001 for each neighbour. It starts false and is reset in a finally
     * block.
     */
    private static final ThreadLocal<Boolean> EXCAVATING = ThreadLocal.withInitial(() -> false);

    /**
     * Handle mining speed modifications for shovel skills
     */
    public static void handleBreakSpeed(PlayerEvent.BreakSpeed event, Player player, ItemStack heldItem, BlockState state) {
        // Non-shovel items leave the event's speed untouched, since setNewSpeed is never reached.
        if (!(heldItem.m_41720_() instanceof ShovelItem)) return;

        // The multipliers below compound on the event's current new speed. With quick_spade at 20
        // and spade_master active, a speed of 4.0 becomes 4.0 * 1.2 * 1.25 = 6.0.
        float speed = event.getNewSpeed();

        // quick_spade: mining speed bonus
        if (SkillsUtils.isSkillActive(player, "quick_spade")) {
            // The skill value is a percentage bonus: 20 gives a factor of 1.2, and 0 leaves the
            // speed unchanged.
            speed *= (1.0f + (getSkillValue(player, "quick_spade") / 100.0f));
        }

        // spade_master: always active
        if (SkillsUtils.isSkillActive(player, "spade_master")) {
            speed *= 1.25f;
        }

        // mud_diver: faster mining in water
        if (SkillsUtils.isSkillActive(player, "mud_diver")) {
            // The two checks inside are independent, so when both pass the speed is multiplied by
            // 25.
            if (player.m_204029_(FluidTags.f_13131_)) {
                if (!EnchantmentHelper.m_44934_(player)) {
                    speed *= 5.0f;
                }
                if (!player.m_20096_()) {
                    speed *= 5.0f;
                }
            }
        }
        event.setNewSpeed(speed);
    }

    /**
     * Handle block breaking side effects for shovel skills
     */
    public static boolean handleBlockBreak(BlockEvent.BreakEvent event, Player player, ServerLevel level, BlockPos pos, BlockState state, ItemStack heldItem) {
        // Returns false for non-shovels and, just below, for creative players. Every other path
        // ends by returning true, whether or not the event was cancelled.
        if (!(heldItem.m_41720_() instanceof ShovelItem)) return false;

        // Check for creative mode
        if (player.m_7500_()) return false;

        // Nearly every bonus below requires this to be false. sturdy_spade, infinite_spade,
        // dirt_magnet and earthshaker still apply to placed blocks.
        boolean isPlayerPlaced = PlacedBlocks.isPlaced(level, pos);
        // One generator is shared by all rolls in this call, and each skill draws its own value
        // from it.
        Random random = RandomUtils.random();
        Vec3 centerPos = pos.m_252807_();
        // Tag membership used by the skills that apply to any shovel-mineable block rather than to
        // one material.
        boolean isShovelBlock = state.m_204336_(BlockTags.f_144283_);

        // --- Categorize block type for skill gating ---
        boolean isDirt = isDirtBlock(state);
        boolean isSand = isSandBlock(state);
        boolean isGravel = isGravelBlock(state);
        boolean isSoulSand = isSoulBlock(state);

        // --- Magnetic skill: dirt_magnet ---
        boolean hasMagneticSkill = SkillsUtils.isSkillActive(player, "dirt_magnet");
        // A silk-touch level above zero disables only flint_gatherer.
        boolean silkTouch = EnchantmentHelper.getTagEnchantmentLevel(Enchantments.f_44985_, heldItem) > 0;

        // Track if we need to cancel and custom drop
        boolean customDrop = false;
        // Cleared by sturdy_spade or infinite_spade. If either clears it, the break is done here
        // without durability loss.
        boolean applyShovelDamage = true;

        // --- Custom drop handling and magnetic ---
        float chance;
        // Drops are computed up front while the block and its block entity are still at pos. The
        // custom break path later replaces the block before the items are spawned.
        List<ItemStack> drops = Block.m_49874_(state, level, pos, level.m_7702_(pos), player, heldItem);
        List<ItemStack> modifiedDrops = new ArrayList<>();
        for (ItemStack drop : drops) {
            // Each drop is copied so the bonuses change the copy, while the original stays
            // available for the clay_ball item check.
            ItemStack newDrop = drop.m_41777_();

            // sand_fortune: double sand
            if (!isPlayerPlaced && isSand && SkillsUtils.isSkillActive(player, "sand_fortune")) {
                // Every chance skill uses this pattern: the value is a percentage clamped to at
                // most 1.0. So 35 gives a 35% roll and 150 always succeeds, while 0 or a negative
                // value never succeeds because nextFloat is never below 0.
                chance = Math.min(1.0f,getSkillValue(player, "sand_fortune") / 100.0f);
                if (random.nextFloat() < chance) {
                    // The roll is made per drop stack, so a block with two stacks can double one
                    // and not the other.
                    newDrop.m_41764_(newDrop.m_41613_() * 2);
                    triggerQuietPop(level, pos);
                    customDrop = true; // Bonus drop means we must handle drops
                }
            }

            // gravel_digger: double gravel
            if (!isPlayerPlaced && isGravel && SkillsUtils.isSkillActive(player, "gravel_digger")) {
                chance = Math.min(1.0f,getSkillValue(player, "gravel_digger") / 100.0f);
                if (random.nextFloat() < chance) {
                    newDrop.m_41764_(newDrop.m_41613_() * 2);
                    triggerQuietPop(level, pos);
                    customDrop = true;
                }
            }

            // clay_ball: double clay balls
            if (!isPlayerPlaced && SkillsUtils.isSkillActive(player, "clay_ball") && drop.m_150930_(Items.f_42461_)) {
                // Unlike the other doubling skills there is no roll here: while the skill is
                // active, each matching stack is doubled.
                newDrop.m_41764_(newDrop.m_41613_() * 2);
                triggerQuietPop(level, pos);
                customDrop = true;
            }

            modifiedDrops.add(newDrop);
        }

        // flint_gatherer: gravel -> flint
        if (!isPlayerPlaced && !silkTouch && isGravel && SkillsUtils.isSkillActive(player, "flint_gatherer")) {
            chance = Math.min(1.0f,getSkillValue(player, "flint_gatherer") / 100.0f);
            if (random.nextFloat() < chance) {
                // Only the first matching stack is swapped, keeping its count, and then the loop
                // stops.
                for (int i = 0; i < modifiedDrops.size(); i++) {
                    if (modifiedDrops.get(i).m_150930_(Items.f_41832_)) {
                        int amt = modifiedDrops.get(i).m_41613_();
                        modifiedDrops.set(i, new ItemStack(Items.f_42484_, amt));
                        triggerQuietPop(level, pos);
                        customDrop = true;
                        break;
                    }
                }
            }
        }

        // slimy_trail: slimeballs in swamp dirt
        if (!isPlayerPlaced && isDirt && isSwampBiome(level, pos)) {
            if (SkillsUtils.isSkillActive(player, "slimy_trail")) {
                // Fixed 5% roll; the skill value is not read.
                if (random.nextFloat() < 0.05f) { // 5% chance
                    modifiedDrops.add(new ItemStack(Items.f_42518_));
                    customDrop = true;
                    level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                            SoundEvents.f_12392_, SoundSource.BLOCKS, 0.7f, 1.2f);
                }
            }
        }

        // diggers_agility: applies a short haste effect on shovel blocks
        if (!isPlayerPlaced && isShovelBlock && SkillsUtils.isSkillActive(player, "diggers_agility")) {
            chance = Math.min(1.0f,getSkillValue(player, "diggers_agility") / 100.0f);
            if (random.nextFloat() < chance) {
                // Built with duration 100 and amplifier 0. It does not set customDrop, so on its
                // own it does not force the custom break path.
                player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19598_, 100, 0, false, false, true));
            }
        }

        // root_harvest: 5% chance on non-placed dirt blocks to yield a random vegetable
        if (!isPlayerPlaced && isDirt && SkillsUtils.isSkillActive(player, "root_harvest")) {
            if (random.nextFloat() < 0.05f) { // 5% chance
                // nextInt(3) gives each of the three items equal one-in-three odds.
                ItemStack veg = switch (random.nextInt(3)) {
                    case 0 -> new ItemStack(Items.f_42619_);
                    case 1 -> new ItemStack(Items.f_42620_);
                    default -> new ItemStack(Items.f_42732_);
                };
                modifiedDrops.add(veg);
                customDrop = true;
                level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_11838_, SoundSource.BLOCKS, 0.6f, 1.1f);
            }
        }

        // archaeologist: chance on non-placed shovel blocks to drop shipwreck loot
        if (!isPlayerPlaced && isShovelBlock && state.m_60800_(level, pos) > 0) {
            // Reached only when the m_60800_ value at pos is above zero. buried_treasure and
            // treasure_unpacker use the same check, so states where it is zero or negative never
            // give loot from these three.
            if (SkillsUtils.isSkillActive(player, "archaeologist")) {
                chance = Math.min(1.0f,getSkillValue(player, "archaeologist") / 100.0f);
                if (random.nextFloat() < chance) {
                    modifiedDrops.add(getRandomShipwreckLoot(random));
                    customDrop = true;
                    level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_144243_, SoundSource.BLOCKS, 0.8f, 1.4f);
                    EsoteraParticles.send(level, centerPos, "spawnLuckyStrikeEffect", centerPos);
                }
            }
        }

        // underground_surprise: chance on dirt to drop an iron or gold nugget
        if (!isPlayerPlaced && isDirt && SkillsUtils.isSkillActive(player, "underground_surprise")) {
            chance = Math.min(1.0f,getSkillValue(player, "underground_surprise") / 100.0f);
            if (random.nextFloat() < chance) {
                modifiedDrops.add(random.nextBoolean() ? new ItemStack(Items.f_42749_) : new ItemStack(Items.f_42587_));
                customDrop = true;
                triggerQuietPop(level, pos);
            }
        }

        // sand_prospector: chance to drop gold nugget from sand
        if (!isPlayerPlaced && isSand && SkillsUtils.isSkillActive(player, "sand_prospector")) {
            chance = Math.min(1.0f,getSkillValue(player, "sand_prospector") / 100.0f);
            if (random.nextFloat() < chance) {
                modifiedDrops.add(new ItemStack(Items.f_42587_));
                customDrop = true;
                triggerQuietPop(level, pos);
            }
        }

        // gravel_prospector: chance to drop iron nugget from gravel
        if (!isPlayerPlaced && isGravel && SkillsUtils.isSkillActive(player, "gravel_prospector")) {
            chance = Math.min(1.0f,getSkillValue(player, "gravel_prospector") / 100.0f);
            if (random.nextFloat() < chance) {
                modifiedDrops.add(new ItemStack(Items.f_42749_));
                customDrop = true;
                triggerQuietPop(level, pos);
            }
        }

        // fertile_soil: chance on dirt to drop a bone meal
        if (!isPlayerPlaced && isDirt && SkillsUtils.isSkillActive(player, "fertile_soil")) {
            chance = Math.min(1.0f,getSkillValue(player, "fertile_soil") / 100.0f);
            if (random.nextFloat() < chance) {
                modifiedDrops.add(new ItemStack(Items.f_42499_));
                customDrop = true;
                triggerQuietPop(level, pos);
            }
        }

        // experienced_digger: grant small shovel XP on digging dirt/sand/gravel
        if (!isPlayerPlaced && (isDirt || isSand || isGravel) && SkillsUtils.isSkillActive(player, "experienced_digger")) {
            chance = Math.min(1.0f,getSkillValue(player, "experienced_digger") / 100.0f);
            if (random.nextFloat() < chance) {
                // Adds 20 XP to the SHOVEL branch; no item is added, so customDrop is unchanged.
                SkillsUtils.addXp(player, MiniBranch.SHOVEL, 20);
                triggerQuietPop(level, pos);
            }
        }

        // soul_whisper: soul sand/soil break -> orbs
        if (!isPlayerPlaced && isSoulSand && SkillsUtils.isSkillActive(player, "soul_whisper")) {
            chance = Math.min(1.0f,getSkillValue(player, "soul_whisper") / 100.0f);
            if (random.nextFloat() < chance) {
                // The orb spawns at the player, offset 0.5 up, with a value from 3 to 5.
                level.m_7967_(new net.minecraft.world.entity.ExperienceOrb(level, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), random.nextInt(3) + 3));
                level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_12404_, SoundSource.BLOCKS, 0.7f, 1.2f);
                Vec3 targetPos = player.m_20182_().m_82520_(0, 1.2, 0);
                EsoteraParticles.send(level, centerPos, "spawnSoulDrain", centerPos, targetPos);
            }
        }

        // buried_treasure: chance to drop a buried treasure
        if (!isPlayerPlaced && isShovelBlock && state.m_60800_(level, pos) > 0 && SkillsUtils.isSkillActive(player, "buried_treasure")) {
            chance = Math.min(1.0f,getSkillValue(player, "buried_treasure") / 100.0f);
            if (random.nextFloat() < chance) {
                ItemStack treasure = switch (random.nextInt(3)) {
                    case 0 -> new ItemStack(Items.f_42436_);
                    case 1 -> new ItemStack(Items.f_42415_);
                    default -> new ItemStack(Items.f_42616_);
                };
                modifiedDrops.add(treasure);
                customDrop = true;
                level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_144243_, SoundSource.BLOCKS, 0.8f, 1.4f);
                EsoteraParticles.send(level, centerPos, "spawnLuckyStrikeEffect", centerPos);
            }
        }

        // fed_digger: minor hunger refund when digging dirt
        if (!isPlayerPlaced && isDirt && SkillsUtils.isSkillActive(player, "fed_digger")) {
            chance = Math.min(1.0f,getSkillValue(player, "fed_digger") / 100.0f);
            // The roll is drawn first, and the m_38721_ check on the player's food data must also
            // hold before any refund.
            if (random.nextFloat() < chance && player.m_36324_().m_38721_()) {
                player.m_36324_().m_38707_(1, 0.6f);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11912_, SoundSource.PLAYERS, 0.5f, 1.2f);
            }
        }

        // treasure_unpacker: 5% chance to yield a random treasure item
        if (!isPlayerPlaced && isShovelBlock && state.m_60800_(level, pos) > 0 && SkillsUtils.isSkillActive(player, "treasure_unpacker")) {
            if (random.nextFloat() < 0.05f) {
                // An empty stack from the lookup is skipped, so the roll can succeed without
                // adding a drop.
                ItemStack treasureItem = SkillsUtils.getRandomTreasureItem(level, centerPos);
                if (!treasureItem.m_41619_()) {
                    modifiedDrops.add(treasureItem);
                    customDrop = true;
                    level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_144243_, SoundSource.BLOCKS, 0.8f, 1.4f);
                    EsoteraParticles.send(level, centerPos, "spawnLuckyStrikeEffect", centerPos);
                }
            }
        }

        // earth_energy: 1% chance to heal half a heart on digging
        if (!isPlayerPlaced && isShovelBlock && SkillsUtils.isSkillActive(player, "earth_energy")) {
            // Fixed 1% roll, applied only when the m_21223_ value is below m_21233_.
            if (random.nextFloat() < 0.01f && player.m_21223_() < player.m_21233_()) {
                player.m_5634_(1.0f);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5f, 1.8f);
            }
        }

        // cursed_prospector: chance to drop a ghast tear on soul sand/soil
        if (!isPlayerPlaced && isSoulSand && SkillsUtils.isSkillActive(player, "cursed_prospector")) {
            chance = Math.min(1.0f,getSkillValue(player, "cursed_prospector") / 100.0f);
            if (random.nextFloat() < chance) {
                modifiedDrops.add(new ItemStack(Items.f_42792_));
                customDrop = true;
                EsoteraParticles.send(level, centerPos, "spawnGravityWell", centerPos);
                level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 0.45f, 1.6f);
            }
        }

        // earth_talisman: chance on dirt to drop an XP bottle
        if (!isPlayerPlaced && isDirt && SkillsUtils.isSkillActive(player, "earth_talisman")) {
            chance = Math.min(1.0f,getSkillValue(player, "earth_talisman") / 100.0f);
            if (random.nextFloat() < chance) {
                modifiedDrops.add(new ItemStack(ItemRegistry.XP_BOTTLE.get()));
                customDrop = true;
                level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_144243_, SoundSource.BLOCKS, 0.8f, 1.4f);
                EsoteraParticles.send(level, centerPos, "spawnLuckyStrikeEffect", centerPos);
            }
        }

        // earth_shield: chance on shovel blocks to grant temporary absorption
        if (!isPlayerPlaced && isShovelBlock && SkillsUtils.isSkillActive(player, "earth_shield")) {
            chance = Math.min(1.0f,getSkillValue(player, "earth_shield") / 100.0f);
            if (random.nextFloat() < chance) {
                // Keeps the larger of the current absorption and 6.0, so an existing 10.0 is left
                // alone. The deadline is the m_46467_ time plus 1200 and is enforced by
                // handlePlayerTick.
                player.m_7911_(Math.max(player.m_6103_(), 6.0f));
                player.getPersistentData().m_128356_("EsoteraEarthShieldUntil", level.m_46467_() + 1200L);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 0.6f, 1.4f);
            }
        }

        // earths_blessing: after enough shovel blocks (skill value, default 500), drop a random gemstone
        if (!isPlayerPlaced && isShovelBlock && SkillsUtils.isSkillActive(player, "earths_blessing")) {
            // The count is stored per player and advances once per qualifying break.
            int count = player.getPersistentData().m_128451_("EsoteraEarthBlessingCount") + 1;
            int req = (int) getSkillValue(player, "earths_blessing");
            // A value of 0 or less falls back to 500. With req 300 and a stored count of 299, this
            // break makes 300, resets the count to 0 and drops a gemstone; with 120 stored, it
            // just saves 121.
            if (count >= (req <= 0 ? 500 : req)) {
                player.getPersistentData().m_128405_("EsoteraEarthBlessingCount", 0);
                modifiedDrops.add(getRandomGemstone(random));
                EsoteraParticles.send(level, centerPos, "spawnGravityWell", centerPos);
                level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 0.45f, 1.7f);
                customDrop = true;
            } else {
                player.getPersistentData().m_128405_("EsoteraEarthBlessingCount", count);
            }
        }

        // living_shovel and earth_shield timer checks live in tick

        // sturdy_spade: chance to avoid damage
        if (SkillsUtils.isSkillActive(player, "sturdy_spade")) {
            chance = Math.min(1.0f,getSkillValue(player, "sturdy_spade") / 100.0f);
            // sturdy_spade and infinite_spade roll separately. With values 30 and 40, the chance
            // of no damage is 1 - 0.7 * 0.6 = 58%.
            if (random.nextFloat() < chance) applyShovelDamage = false;
        }

        // infinite_spade: chance to avoid damage
        if (SkillsUtils.isSkillActive(player, "infinite_spade")) {
            chance = Math.min(1.0f,getSkillValue(player, "infinite_spade") / 100.0f);
            if (random.nextFloat() < chance) applyShovelDamage = false;
        }

        // If magnetic or any custom drop, cancel event and handle drops
        boolean forceCustomBreaking = customDrop || !applyShovelDamage;

        // dirt_magnet alone is enough to take over the break. diggers_agility, experienced_digger,
        // fed_digger, earth_energy, earth_shield and soul_whisper never set customDrop, so they
        // run without cancelling the event.
        if (hasMagneticSkill || forceCustomBreaking) {
            // Once cancelled, this branch must perform the break itself; any step left out below
            // does not happen at all.
            event.setCanceled(true);

            // Break the block
            state.m_60734_().m_5707_(level, pos, state, player);
            if (EXCAVATING.get()) {
                level.m_46796_(2001, pos, Block.m_49956_(state));
            }
            // Replaces the block with the state from m_6425_(pos).m_76188_(), using flag 3.
            level.m_7731_(pos, level.m_6425_(pos).m_76188_(), 3);
            player.m_36246_(Stats.f_12949_.m_12902_(state.m_60734_()));
            player.m_36399_(0.005f);

            // Apply tool damage if costs
            if (applyShovelDamage && state.m_60800_(level, pos) != 0) {
                // Damage is skipped when the m_60800_ value is 0. The lambda passed to m_41622_
                // runs m_21166_ for the main hand.
                heldItem.m_41622_(1, player, p -> p.m_21166_(EquipmentSlot.MAINHAND));
            }

            // Drop items (with magnetic effect if active)
            for (ItemStack drop : modifiedDrops) {
                // Drops spawn in list order: the copied original drops first, then the added
                // bonuses.
                dropItem(level, centerPos, drop, player, hasMagneticSkill);
            }

            // Drop XP (with magnetic effect if active)
            if (event.getExpToDrop() > 0) {
                // The amount is read from the event, so changes other handlers made to it are
                // kept. With the magnet it becomes one orb at the player; otherwise it goes
                // through the block's own method at pos.
                if (hasMagneticSkill) {
                    level.m_7967_(new ExperienceOrb(level, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), event.getExpToDrop()));
                } else {
                    state.m_60734_().m_49805_(level, pos, event.getExpToDrop());
                }
            }
        } else {
            // The event is left alone; during earthshaker, still play the break effect
            if (EXCAVATING.get()) {
                level.m_46796_(2001, pos, Block.m_49956_(state));
            }
        }

        // --- Earthshaker: break surrounding shovel-mineable blocks (not re-entrant) ---
        if (SkillsUtils.isSkillActive(player, "earthshaker") && !EXCAVATING.get()) {

            // The EXCAVATING check stops nested breaks from starting earthshaker again, so the
            // spread never goes past the first ring. The flag is cleared in finally, so an
            // exception during the nested breaks cannot leave earthshaker disabled on this thread.
            EXCAVATING.set(true);
            try {
                executeEarthshaker(player, level, pos);
            } finally {
                EXCAVATING.set(false);
            }
        }

        // Reached for every shovel break by a player who passed the creative check.
        return true;
    }

    /**
     * Helper to drop items, with optional magnetic effect
     */
    private static void dropItem(ServerLevel level, Vec3 pos, ItemStack stack, Player player, boolean magnetic) {
        // Empty stacks produce no entity.
        if (stack.m_41619_()) return;

        // Split oversized stacks into portions of at most the max stack size.
        int maxDrop = stack.m_41741_();
        // Stacks can exceed their maximum after doubling. The loop ends only because each split
        // takes its portion out of stack: with a maximum of 64 and 130 items, two parts of 64
        // leave and the final piece holds 2.
        while (stack.m_41613_() > maxDrop) {
            ItemStack part = stack.m_41620_(maxDrop);
            if (magnetic) {
                // Each part is passed separately, so a magnetised drop reaches
                // ItemsEvents.magnetize in pieces of at most maxDrop.
                ItemsEvents.magnetize(level, pos, part, player);
            } else {
                level.m_7967_(new ItemEntity(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, part));
            }
        }

        // Add the final remaining piece
        if (!stack.m_41619_()) {
            if (magnetic) {
                ItemsEvents.magnetize(level, pos, stack, player);
            } else {
                level.m_7967_(new ItemEntity(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, stack));
            }
        }
    }

    private static void executeEarthshaker(Player player, ServerLevel level, BlockPos pos) {
        // The neighbour breaks go through the ServerPlayer's f_8941_ field, so other player types
        // do nothing.
        if (!(player instanceof ServerPlayer)) return;

        Direction facing = player.m_6350_();
        double pitch = player.m_146909_();

        List<BlockPos> targets = new ArrayList<>();

        // Looking up/down breaks a horizontal layer, otherwise a wall across the facing direction
        boolean diggingVertical = Math.abs(pitch) > 40;
        
        // A pitch beyond 40 in either direction selects the horizontal layer; a pitch of exactly
        // 40 or less selects the wall.
        if (diggingVertical) {
            // The 8 blocks around the broken one in its horizontal 3x3 layer
            for (int h = -1; h <= 1; h++) {
                for (int v = -1; v <= 1; v++) {
                    if (h == 0 && v == 0) continue;
                    // Offsets run over x and z with y fixed, giving the eight cells of a 3x3
                    // square centred on pos.
                    targets.add(pos.m_7918_(h, 0, v));
                }
            }
        } else {
            // The 8 blocks around the broken one in the 3x3 wall perpendicular to the facing direction
            Direction right = facing.m_122427_();
            for (int h = -1; h <= 1; h++) {
                for (int v = -1; v <= 1; v++) {
                    if (h == 0 && v == 0) continue;
                    // h moves along the direction from the facing's m_122427_ and v moves up,
                    // giving the eight cells of a 3x3 square in that plane around pos.
                    targets.add(pos.m_5484_(right, h).m_6630_(v));
                }
            }
        }

        // Spawn Player Particles
        EsoteraParticles.send(level, player.m_20182_(), "spawnSpatialSlash", player.m_146892_(), player.m_20154_());

        // Read once; the loop checks it for emptiness and also re-reads the held item each time,
        // so a tool that empties or is swapped mid-loop ends the run.
        ItemStack toolStack = player.m_21205_();

        // Each successful break fires a break event. When that reaches handleBlockBreak with
        // EXCAVATING true, bonuses, drops and tool damage apply per neighbour.
        for (BlockPos target : targets) {
            // Check tool state before breaking each block
            if (toolStack.m_41619_() || !(player.m_21205_().m_41720_() instanceof ShovelItem)) break;
            
            BlockState targetState = level.m_8055_(target);
            float destroySpeed = targetState.m_60800_(level, target);
            
            // A target must pass all of these: m_60795_ false, a non-negative m_60800_ value, not
            // Blocks.f_50752_, m_155947_ false, and the shovel-mineable tag. Anything else is left
            // in place.
            if (!targetState.m_60795_() && destroySpeed >= 0 && targetState.m_60734_() != Blocks.f_50752_ && !targetState.m_155947_() && targetState.m_204336_(BlockTags.f_144283_)) {
                // When m_60834_ holds and the tool fails m_41735_ for that state, the target is
                // skipped, but the remaining targets are still tried.
                if (targetState.m_60834_() && !toolStack.m_41735_(targetState)) {
                    continue;
                }
                
                // Use destroyBlock so Forge break events fire
                ((ServerPlayer) player).f_8941_.m_9280_(target);
            }
        }
    }

    /**
     * Handle shovel side effects on player tick
     */
    public static void handlePlayerTick(Player player, Level level) {
        // Returns early when m_5776_ is true, so the timers below advance only on the other side.
        if (level.m_5776_()) return;

        ItemStack shovel = ItemStack.f_41583_;
        // The main hand is checked first, and the off hand only when the main hand does not
        // qualify; either way the stack must report m_41768_ true.
        if (player.m_21205_().m_41720_() instanceof ShovelItem && player.m_21205_().m_41768_()) {
            shovel = player.m_21205_();
        } else if (player.m_21206_().m_41720_() instanceof ShovelItem && player.m_21206_().m_41768_()) {
            shovel = player.m_21206_();
        }

        if (!shovel.m_41619_() && SkillsUtils.isSkillActive(player, "living_shovel")) {
            // Advances by one per call while a qualifying shovel is held and the skill is active;
            // otherwise it keeps its stored value.
            int counter = player.getPersistentData().m_128451_("EsoteraLivingShovelTimer") + 1;
            float sec = getSkillValue(player, "living_shovel");
            // The skill value is multiplied by 20 to get the call count. A value of 0 or less
            // falls back to 40, giving 800 calls, while 15 gives 300.
            int req = (int) ((sec <= 0 ? 40f : sec) * 20f);
            if (counter >= req) {
                player.getPersistentData().m_128405_("EsoteraLivingShovelTimer", 0);
                // When the count is reached, the counter resets to 0 and the m_41773_ value is
                // lowered by one through m_41721_.
                shovel.m_41721_(shovel.m_41773_() - 1);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.2f, 1.8f);
            } else {
                player.getPersistentData().m_128405_("EsoteraLivingShovelTimer", counter);
            }
        }

        // earth_shield timeout
        if (player.getPersistentData().m_128441_("EsoteraEarthShieldUntil") &&
                level.m_46467_() >= player.getPersistentData().m_128454_("EsoteraEarthShieldUntil")) {
            // The deadline key is removed before the absorption is trimmed, so the trim runs once
            // per earth_shield grant. The check runs whatever the player is holding.
            player.getPersistentData().m_128473_("EsoteraEarthShieldUntil");
            MobEffectInstance absEffect = player.m_21124_(MobEffects.f_19617_);
            if (absEffect == null) {
                // With no effect from m_21124_, absorption of 6.0 or less is set to 0, and
                // anything above 6.0 is kept.
                if (player.m_6103_() <= 6.0f) player.m_7911_(0.0f);
            } else {
                // With an effect, the cap is (m_19564_ + 1) * 4: 0 gives 4.0 and 1 gives 8.0.
                // Higher absorption is cut to the cap.
                float maxAmt = (absEffect.m_19564_() + 1) * 4.0f;
                if (player.m_6103_() > maxAmt) player.m_7911_(maxAmt);
            }
        }
    }

    private static boolean isDirtBlock(BlockState state) {
        // Any state in the BlockTags.f_144274_ tag, plus two further listed blocks, counts as
        // dirt.
        return state.m_204336_(BlockTags.f_144274_) || state.m_60713_(Blocks.f_50093_) || state.m_60713_(Blocks.f_152481_);
    }

    private static boolean isSandBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_13029_);
    }

    private static boolean isGravelBlock(BlockState state) {
        // Gravel here is exactly two listed blocks, not a tag.
        return state.m_60713_(Blocks.f_49994_) || state.m_60713_(Blocks.f_276445_);
    }

    private static boolean isSoulBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50135_) || state.m_60713_(Blocks.f_50136_);
    }

    private static boolean isSwampBiome(Level level, BlockPos pos) {
        // Matches when the path of the biome's key contains "swamp"; if the holder has no key, the
        // result is false.
        return level.m_204166_(pos).m_203543_().map(k -> k.m_135782_().m_135815_().contains("swamp")).orElse(false);
    }

    private static void triggerQuietPop(Level level, BlockPos pos) {
        // Shared sound for the lesser bonuses, at volume 0.35 and pitch 1.6.
        level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_12019_, SoundSource.BLOCKS, 0.35f, 1.6f);
    }

    private static ItemStack getRandomGemstone(Random random) {
        // Four cases with equal odds; case 2 gives a stack of 1 or 2, and the others give one
        // item.
        return switch (random.nextInt(4)) {
            case 0 -> new ItemStack(Items.f_42415_);
            case 1 -> new ItemStack(Items.f_42616_);
            case 2 -> new ItemStack(Items.f_151049_, random.nextInt(2) + 1);
            default -> new ItemStack(Items.f_220224_);
        };
    }

    private static ItemStack getRandomShipwreckLoot(Random random) {
        // Seven cases, each with a one-in-seven chance. Case 0 gives 1 or 2 items, case 2 gives 1
        // to 4, and the rest give one.
        return switch (random.nextInt(7)) {
            case 0 -> new ItemStack(Items.f_42416_, random.nextInt(2) + 1);
            case 1 -> new ItemStack(Items.f_42417_);
            case 2 -> new ItemStack(Items.f_42534_, random.nextInt(4) + 1);
            case 3 -> new ItemStack(Items.f_42616_);
            case 4 -> new ItemStack(Items.f_42696_);
            case 5 -> new ItemStack(Items.f_42676_);
            default -> new ItemStack(Items.f_41996_);
        };
    }

    /**
     * Thin wrapper, so every skill value read in this class goes through
     * SkillsUtils.getSkillValue.
     */
    private static float getSkillValue(Player player, String skillName) {
        return SkillsUtils.getSkillValue(player, skillName);
    }
}
