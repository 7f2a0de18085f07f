/*
 * Routes game events to the skill branch handlers (pickaxe, shovel, axe, melee, ranged, survival),
 * mostly by passing each event straight through. A few listeners filter first: block breaking runs
 * only on a ServerLevel, player ticks only at the END phase on the server side, and right clicks
 * only for the main hand. Where several branches share one event they are called in a fixed order,
 * so later handlers can see changes earlier ones made to the event. Listeners at HIGH and HIGHEST
 * priority consult isItemBlocked and zero the speed or cancel the event before the skill logic
 * runs.
 */
package it.callefen.esotera.events;

import it.callefen.esotera.events.branch.AxeSkills;
import it.callefen.esotera.events.branch.MeleeSkills;
import it.callefen.esotera.events.branch.PickaxeSkills;
import it.callefen.esotera.events.branch.RangedSkills;
import it.callefen.esotera.events.branch.ShovelSkills;
import it.callefen.esotera.events.branch.SurvivalSkills;
import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.utils.SkillAttributeUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingGetProjectileEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.SleepFinishedTimeEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SkillEvents {

    /**
     * Runs at HIGH priority, ahead of normal-priority break-speed listeners. A blocked main-hand
     * item sets the speed to 0 and returns so no branch gets to change it; otherwise the pickaxe,
     * shovel and axe handlers run in that order on the same event, each able to see what the
     * previous one set.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        ItemStack mainHand = player.m_21205_();
        if (isItemBlocked(player, mainHand)) {
            event.setNewSpeed(0f);
            return;
        }
        BlockState state = event.getState();
        PickaxeSkills.handleBreakSpeed(event, player, mainHand, state);
        ShovelSkills.handleBreakSpeed(event, player, mainHand, state);
        AxeSkills.handleBreakSpeed(event, player, mainHand, state);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        Level level = player.m_9236_();
        // Leaves when m_5776_ is true, when the level is not a ServerLevel (the branch handlers
        // take serverLevel), or when the player's m_7500_ is true.
        if (level.m_5776_() || !(level instanceof ServerLevel serverLevel) || player.m_7500_()) return;
        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        ItemStack tool = player.m_21205_();
        // First-match chain: a branch returning true ends the dispatch, so a pickaxe result of
        // true keeps shovel and axe from handling the same break. LOW priority puts this ahead of
        // the LOWEST listener in SkillXpEvents, which also receives breaks cancelled here.
        if (PickaxeSkills.handleBlockBreak(event, player, serverLevel, pos, state, tool)) return;
        if (ShovelSkills.handleBlockBreak(event, player, serverLevel, pos, state, tool)) return;
        AxeSkills.handleBlockBreak(event, player, serverLevel, pos, state, tool);
    }

    @SubscribeEvent
    public static void onGetProjectile(LivingGetProjectileEvent event) {
        RangedSkills.handleGetProjectile(event);
    }

    @SubscribeEvent
    public static void onUseItemStart(LivingEntityUseItemEvent.Start event) {
        RangedSkills.handleUseItemStart(event);
    }

    @SubscribeEvent
    public static void onUseItemTick(LivingEntityUseItemEvent.Tick event) {
        RangedSkills.handleUseItemTick(event);
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        RangedSkills.handleEntityJoinLevel(event);
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        RangedSkills.handleProjectileImpact(event);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        RangedSkills.handleLevelTick(event);
    }

    @SubscribeEvent
    public static void onCriticalHit(CriticalHitEvent event) {
        MeleeSkills.handleCriticalHit(event);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        MeleeSkills.handleLivingHurt(event);
        RangedSkills.handleLivingHurt(event);
        SurvivalSkills.handleLivingHurt(event);
        // Called last, after the three handlers above have had the chance to change the event.
        MeleeSkills.recordPreArmor(event);
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        MeleeSkills.handleLivingDamage(event);
        RangedSkills.handleLivingDamage(event);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        SurvivalSkills.handleLivingDeath(event);
        MeleeSkills.handleLivingDeath(event);
        RangedSkills.handleLivingDeath(event);
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        MeleeSkills.handleLivingDrops(event);
        RangedSkills.handleLivingDrops(event);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        MeleeSkills.handleLivingTick(event.getEntity());
    }

    @SubscribeEvent
    public static void onShieldBlock(ShieldBlockEvent event) {
        SurvivalSkills.handleShieldBlock(event);
    }

    @SubscribeEvent
    public static void onLivingKnockback(LivingKnockBackEvent event) {
        SurvivalSkills.handleKnockback(event);
    }

    @SubscribeEvent
    public static void onMobEffectApplicable(MobEffectEvent.Applicable event) {
        SurvivalSkills.handleEffectApplicable(event);
    }

    @SubscribeEvent
    public static void onMobEffectAdded(MobEffectEvent.Added event) {
        SurvivalSkills.handleEffectAdded(event);
    }

    @SubscribeEvent
    public static void onSleepFinished(SleepFinishedTimeEvent event) {
        SurvivalSkills.handleSleepFinished(event);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Item right clicks count as air clicks, so both stone sense and the melee right-click
        // path can run; this listener is not reached when onRightClickBlockedItem has already
        // cancelled the event.
        handleRightClick(event.getEntity(), event.getHand(), true);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the main-hand call is forwarded, and as a non-air click it can trigger stone sense
        // but never the melee handler.
        if (event.getHand() == InteractionHand.MAIN_HAND) {
            handleRightClick(event.getEntity(), event.getHand(), false);
        }
    }

    private static void handleRightClick(Player player, InteractionHand hand, boolean isAirClick) {
        // Needed for the item path, whose caller does not filter the hand; off-hand clicks do
        // nothing.
        if (hand != InteractionHand.MAIN_HAND) return;
        if (SkillsUtils.isSkillActive(player, "stone_sense")) {
            PickaxeSkills.triggerStoneSense(player);
        }
        if (isAirClick) {
            MeleeSkills.handleRightClick(player, hand);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire for both phases and both logical sides; only the server-side END phase
        // continues, so each call below runs once per player per server tick.
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) return;
        Player player = event.player;
        Level level = player.m_9236_();
        SkillAttributeUtils.tickTemporaryModifiers(player);
        PickaxeSkills.handlePlayerTick(player, level);
        ShovelSkills.handlePlayerTick(player, level);
        AxeSkills.handlePlayerTick(player, level);
        SurvivalSkills.handlePlayerTick(player, level);
        MeleeSkills.handlePlayerTick(player, level);
        RangedSkills.handlePlayerTick(player, level);
    }

    /**
     * Cancelling at HIGHEST means the default-priority onRightClickItem, which does not receive
     * cancelled events, is skipped for a blocked stack. The main-hand stack is checked whatever
     * hand the event reports.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlockedItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack stack = player.m_21205_();
        if (!player.m_7500_() && isItemBlocked(player, stack)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttackEntity(LivingAttackEvent event) {
        // handle blocked items first
        if (event.getSource().m_7639_() instanceof Player player) {
            ItemStack stack = player.m_21205_();
            if (!player.m_7500_() && isItemBlocked(player, stack)) {
                // Returning here also skips SurvivalSkills.handleLivingAttack, so a blocked weapon
                // both cancels the attack and triggers no survival logic.
                event.setCanceled(true);
                return;
            }
        }
        SurvivalSkills.handleLivingAttack(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onArmorEquip(LivingEquipmentChangeEvent event) {
        // Only players whose m_7500_ returns false are checked; other living entities keep
        // whatever they equip.
        if (!(event.getEntity() instanceof Player player) || player.m_7500_()) return;

        // When a blocked item is placed in an equipment slot, move it to the inventory
        ItemStack newArmor = event.getTo();
        if (isItemBlocked(player, newArmor)) {
            player.m_150109_().m_36040_(player.m_150109_().m_6643_() - 1, newArmor);
            player.m_8061_(event.getSlot(), ItemStack.f_41583_);

            // If it did not end up in the inventory, drop it at the player's feet
            if (!player.m_150109_().m_36063_(newArmor)) {
                player.m_36176_(newArmor, true);
            }
        }
    }

    public static boolean isItemBlocked(Player player, ItemStack stack) {
        return false;
    }
}
