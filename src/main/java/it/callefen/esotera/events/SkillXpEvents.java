/*
 * Turns game events into skill XP: block breaks give mining XP, damage dealt and taken gives
 * combat and survival XP, shield blocks give parry XP and kills give kill XP. Every listener runs
 * at LOWEST priority, after the skill handlers in SkillEvents have acted. Players whose m_7500_
 * returns true never earn XP here, and other players and slimes with m_33633_ true give none as
 * targets. Block breaks read and then consume the PlacedBlocks record for the broken position.
 */
package it.callefen.esotera.events;

import it.callefen.esotera.events.branch.MeleeSkills;
import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.leveling.utils.CombatXpUtils;
import it.callefen.esotera.leveling.utils.MiningExpUtils;
import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.utils.PlacedBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "esotera")
public class SkillXpEvents {
    
    
    /**
     * Awards mining XP for breaking blocks with the matching tool.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // receiveCanceled lets this see breaks cancelled by earlier listeners; only those where
        // the block at pos still equals the event's state are dropped, so a cancelled break whose
        // block changed anyway still earns XP.
        Player player = event.getPlayer();
        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        // Skip a cancelled break when the block is still in place
        if (event.isCanceled() && player.m_9236_().m_8055_(pos) == state) {
            return;
        }

        ServerLevel serverLevel = player.m_9236_() instanceof ServerLevel sl ? sl : null;
        // Placed positions earn no XP; outside a ServerLevel isPlaced is false and nothing is
        // consumed.
        boolean isPlaced = serverLevel != null && PlacedBlocks.isPlaced(serverLevel, pos);

        if (!player.m_7500_() && !isPlaced) {
            // Skip instantly broken and unbreakable blocks (hardness <= 0)
            if (state.m_60800_(player.m_9236_(), pos) > 0) {

                // Process pickaxe breaking
                ItemStack tool = player.m_21205_();
                // Read for every tool but passed on only to pickaxe processing.
                boolean hasSilkTouch = EnchantmentHelper.getTagEnchantmentLevel(Enchantments.f_44985_, tool) > 0;

                // Tool class and block tag must both match; the else-if chain gives at most one
                // award per break, tried as pickaxe, axe, shovel.
                if (tool.m_41720_() instanceof PickaxeItem && state.m_204336_(BlockTags.f_144282_)) {
                    MiningExpUtils.processPickaxeBreak(player, state, pos, hasSilkTouch);
                // Process Axe breaking as well
                } else if (tool.m_41720_() instanceof AxeItem && state.m_204336_(BlockTags.f_144280_)) {
                    MiningExpUtils.processAxeBreak(player, state, pos);
                // Process Shovel breaking
                } else if (tool.m_41720_() instanceof ShovelItem && state.m_204336_(BlockTags.f_144283_)) {
                    MiningExpUtils.processShovelBreak(player, state, pos);
                }

            }
        }
        
        // Reached on every path past the early return, including skipped players, placed blocks
        // and zero-hardness blocks, and only after isPlaced was read.
        if (serverLevel != null) {
            PlacedBlocks.consume(serverLevel, pos);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamage(LivingDamageEvent event) {
        DamageSource source = event.getSource();
        float damage = event.getAmount();

        // Player dealt damage
        if (source.m_7639_() instanceof Player player && !player.m_7500_()) {
            LivingEntity target = event.getEntity();

            // Ignore PvP and tiny slimes
            if (!(target instanceof Player) && !(target instanceof Slime slime && slime.m_33633_())) {
                
                // Melee needs the f_268464_ damage type while isPassiveDot reports false; anything
                // else falls to the ranged check, so one hit never earns both.
                if (source.m_276093_(DamageTypes.f_268464_) && !MeleeSkills.isPassiveDot()) {
                    // Process XP for melee hit
                    CombatXpUtils.processMeleeDamage(player, target, damage);

                    // Bonus XP for a critical hit, at most once per tick
                    long now = player.m_9236_().m_46467_();
                    // Example: with EsoteraCritTick 1200, EsoteraCritXpTick 1199 and now 1200, the
                    // bonus is paid and 1200 stored; a second hit in that tick finds both at 1200
                    // and gets nothing. Zero damage never pays.
                    if (damage > 0 && target.getPersistentData().m_128454_("EsoteraCritTick") == now && target.getPersistentData().m_128454_("EsoteraCritXpTick") != now) {
                        target.getPersistentData().m_128356_("EsoteraCritXpTick", now);
                        // 4 XP when the player's m_20142_ is true, else 2.
                        int xp = player.m_20142_() ? 4 : 2;
                        SkillsUtils.addXp(player, MiniBranch.CLOSE_COMBAT, xp);
                    }
                } else if (source.m_7640_() instanceof AbstractArrow || source.m_276093_(DamageTypes.f_268739_) || source.m_276093_(DamageTypes.f_268534_)) {
                    // Process XP for ranged hit
                    CombatXpUtils.processRangedDamage(player, target, damage);
                }
            }
        }

        // Player took damage
        if (event.getEntity() instanceof Player player && !player.m_7500_()) {
            // Exclude a set of environmental and special damage sources
            if (!source.m_269533_(DamageTypeTags.f_268745_) &&
                !source.m_269533_(DamageTypeTags.f_268581_) &&
                !source.m_269533_(DamageTypeTags.f_268549_) &&
                !source.m_276093_(DamageTypes.f_268585_) &&
                !source.m_276093_(DamageTypes.f_268469_) &&
                !source.m_276093_(DamageTypes.f_268441_) &&
                !source.m_276093_(DamageTypes.f_268612_) &&
                !source.m_276093_(DamageTypes.f_268613_) &&
                !source.m_276093_(DamageTypes.f_268444_)) {
                // Runs independently of the attacker block, so damage from another player still
                // counts; three damage-type tags and six damage types are excluded.
                CombatXpUtils.processSurvivalDamage(player, source, damage);
            }
        }
    }
    
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onShieldBlock(ShieldBlockEvent event) {
        if (event.getEntity() instanceof Player player && !player.m_7500_() && event.getBlockedDamage() > 0) {
            // Check if parrying just started (simple heuristic: block tick is low)
            if (player.m_21252_() <= 10) {
                // A m_21252_ value of 10 or less earns parry XP; 11 or more earns nothing.
                CombatXpUtils.processParry(player);
            }
        }
    }

    // ==========================================
    // KILLS
    // ==========================================
    
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityKill(LivingDeathEvent event) {
        DamageSource source = event.getSource();
        LivingEntity target = event.getEntity();

        if (source.m_7639_() instanceof Player player && !player.m_7500_()) {
            // Ignore PvP
            if (target instanceof Player) return;
            if (target instanceof Slime slime && slime.m_33633_()) return;
            
            // The original damage source is passed on with the killer and target.
            CombatXpUtils.processKill(player, target, source);
        }
    }
}
