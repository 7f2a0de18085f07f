/*
 * Tracks a per-player overdrive meter and its timed active state in the player's persistent data,
 * and sends both to the client. Charge builds through addCharge only while inactive. activate
 * spends a full bar to start a run, and onPlayerTick counts it down each tick, reapplies the
 * attack and move speed modifiers, and calls finish at zero. During a run, the multipliers raise
 * chance rolls, dig speed and damage dealt, and ore breaks and kills lengthen the run within a
 * capped budget. Login and dimension change resync the state, and respawn cancels any run.
 */
package it.callefen.esotera.events;

import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.networking.S2CPacket;
import it.callefen.esotera.utils.SkillAttributeUtils;
import it.callefen.esotera.networking.Networking;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "esotera")
public final class OverdriveManager {
    public static final float MAX_CHARGE = 100.0f;
    public static final float CHARGE_PER_XP = 0.03f;
    /**
     * At 20 ticks per second this is 20 seconds.
     */
    public static final int DURATION_TICKS = 20 * 20;
    public static final int HOLD_TICKS = 20 + 4;

    private static final float CHANCE_MULTIPLIER = 2.0f;
    private static final float DIG_MULTIPLIER = 2.0f;
    private static final float DAMAGE_MULTIPLIER = 1.25f;
    private static final double ATTACK_SPEED_BONUS = 0.30D;
    private static final double MOVE_SPEED_BONUS = 0.20D;
    /**
     * Each call to extend without an amount adds 20 ticks. Using only that call, ten extensions
     * count per run against MAX_EXTRA_TICKS.
     */
    private static final int EXTEND_TICKS = 20;
    private static final int MAX_EXTRA_TICKS = 200;
    /**
     * Duration of the effect applied by finish, with amplifier 1.
     */
    private static final int CRASH_TICKS = 80;

    private static final String CHARGE_KEY = "EsoteraOverdriveCharge";
    private static final String TICKS_KEY = "EsoteraOverdriveTicks";
    private static final String EXTRA_KEY = "EsoteraOverdriveExtra";
    /**
     * The same names are passed when applying the modifiers in onPlayerTick and when removing them
     * in removeModifiers.
     */
    private static final String ATTACK_MODIFIER = "esotera_overdrive_attack_speed";
    private static final String SPEED_MODIFIER = "esotera_overdrive_move_speed";

    private OverdriveManager() {
    }

    public static float getCharge(Player player) {
        return player.getPersistentData().m_128457_(CHARGE_KEY);
    }

    public static int getTicks(Player player) {
        return player.getPersistentData().m_128451_(TICKS_KEY);
    }

    public static boolean isActive(Player player) {
        return getTicks(player) > 0;
    }

    public static float chanceMultiplier(Player player) {
        return isActive(player) ? CHANCE_MULTIPLIER : 1.0f;
    }

    public static float digSpeedMultiplier(Player player) {
        return isActive(player) ? DIG_MULTIPLIER : 1.0f;
    }

    /**
     * Turns a percent into a probability, doubled during a run and capped at 1. For example, 30
     * gives 0.3 normally and 0.6 during a run, and 60 during a run gives 1.0.
     */
    public static float chance(Player player, float percent) {
        return Math.min(1.0f, (percent / 100.0f) * chanceMultiplier(player));
    }
    public static void addCharge(Player player, float amount) {
        if (!(player instanceof ServerPlayer sp)) return;
        // Charge is frozen during a run, and zero or negative amounts are ignored, so this path
        // never lowers the charge.
        if (amount <= 0.0f || isActive(sp)) return;

        float old = getCharge(sp);
        float now = Math.min(MAX_CHARGE, old + amount);
        // A bar already at MAX_CHARGE returns here, skipping both the write and the sync.
        if (now == old) return;
        setCharge(sp, now);

        // Only sync when the whole-number charge changes or the bar is full.
        if ((int) now != (int) old || now >= MAX_CHARGE) {
            // For example, going from 41.2 to 41.9 sends nothing, while going from 41.9 to 42.1
            // sends.
            sync(sp);
        }
    }


    public static void activate(ServerPlayer player) {
        if (isActive(player)) return;
        // The 0.01 tolerance means any charge of 99.99 or more counts as full.
        if (getCharge(player) < MAX_CHARGE - 0.01f) return;

        setCharge(player, 0.0f);
        setTicks(player, DURATION_TICKS);
        // Resets the extension budget, so each new run can gain MAX_EXTRA_TICKS again.
        player.getPersistentData().m_128405_(EXTRA_KEY, 0);
        playStart(player);
        sync(player);
    }

    public static void sync(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        tag.m_128350_("charge", getCharge(player));
        tag.m_128405_("ticks", getTicks(player));
        // Sends whatever is stored at the moment of the call, so callers write charge and ticks
        // before syncing.
        Networking.sendToClient(player, new S2CPacket(tag, 1834));
    }

    public static void setCharge(Player player, float value) {
        player.getPersistentData().m_128350_(CHARGE_KEY, value);
    }

    public static void setTicks(Player player, int value) {
        player.getPersistentData().m_128405_(TICKS_KEY, value);
    }

    public static void extend(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        int extra = data.m_128451_(EXTRA_KEY);
        // The budget is checked before adding, so each step that passes adds the full 20.
        if (!isActive(player) || extra >= MAX_EXTRA_TICKS) return;

        data.m_128405_(EXTRA_KEY, extra + EXTEND_TICKS);
        setTicks(player, getTicks(player) + EXTEND_TICKS);
        sync(player);
    }

    public static void extend(ServerPlayer player, int ticks) {
        CompoundTag data = player.getPersistentData();
        int extra = data.m_128451_(EXTRA_KEY);
        // Clamps the request to the remaining budget. With 150 used, a request of 80 adds 50. Once
        // 200 is used, add is 0, and a negative request also returns without change.
        int add = Math.min(ticks, MAX_EXTRA_TICKS - extra);
        if (!isActive(player) || add <= 0) return;

        data.m_128405_(EXTRA_KEY, extra + add);
        setTicks(player, getTicks(player) + add);
        sync(player);
    }

    private static void removeModifiers(ServerPlayer player) {
        SkillAttributeUtils.removeModifier(player, ATTACK_MODIFIER, Attributes.f_22283_);
        SkillAttributeUtils.removeModifier(player, SPEED_MODIFIER, Attributes.f_22279_);
    }

    private static void playStart(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        double x = player.m_20185_();
        double y = player.m_20186_();
        double z = player.m_20189_();

        level.m_6263_(null, x, y, z, SoundEvents.f_215771_, SoundSource.PLAYERS, 1.0f, 0.55f);
        level.m_6263_(null, x, y, z, SoundEvents.f_11736_, SoundSource.PLAYERS, 1.2f, 0.60f);
        level.m_6263_(null, x, y, z, SoundEvents.f_276532_, SoundSource.PLAYERS, 1.6f, 0.50f);

        // A count of 0 makes each particle fly in the given direction: a ring spreading outwards.
        for (int i = 0; i < 36; i++) {
            // Spaces the 36 particles 10 degrees apart around the player.
            double angle = i / 36.0 * Math.PI * 2.0;
            level.m_8767_(
                    ParticleTypes.f_123810_, x, y + 0.2, z,
                    0,
                    Math.cos(angle), 0.05, Math.sin(angle),
                    0.35
            );
        }
    }

    private static void playEnd(ServerPlayer player) {
        player.m_284548_().m_6263_(
                null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0f, 0.80f
        );
    }

    private static void spawnTrail(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        level.m_8767_(
                ParticleTypes.f_123810_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                2,
                0.35, 0.60, 0.35,
                0.01
        );
        level.m_8767_(
                ParticleTypes.f_175828_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                1,
                0.40, 0.70, 0.40,
                0.0
        );
    }

    /**
     * Reached only from onPlayerTick when the countdown hits 0. Respawn clears ticks directly
     * instead, without the effect or end sound.
     */
    private static void finish(ServerPlayer player) {
        setTicks(player, 0);
        removeModifiers(player);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, CRASH_TICKS, 1));
        playEnd(player);
        sync(player);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        int ticks = getTicks(player);
        if (ticks <= 0) return;

        // The decrement comes first, so a run set to 400 gets 400 boosted ticks and ends on the
        // tick the counter reaches 0.
        ticks--;
        setTicks(player, ticks);

        // Applied on every tick of a run rather than once in activate, so a run still going after
        // login gets its boosts without activate running again.
        SkillAttributeUtils.applyModifier(
                player, ATTACK_MODIFIER,
                Attributes.f_22283_, ATTACK_SPEED_BONUS,
                AttributeModifier.Operation.MULTIPLY_TOTAL
        );

        SkillAttributeUtils.applyModifier(
                player, SPEED_MODIFIER,
                Attributes.f_22279_, MOVE_SPEED_BONUS,
                AttributeModifier.Operation.MULTIPLY_TOTAL
        );

        if (player.f_19797_ % 4 == 0) spawnTrail(player);

        if (ticks <= 0) {
            finish(player);
        } else if (ticks % 20 == 0) {
            sync(player);
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!isActive(player)) return;
        // An ore break extends the run by 20 ticks even when area mining also runs below.
        if (event.getState().m_204336_(Tags.Blocks.ORES)) extend(player);
        ItemStack tool = player.m_21205_();
        // With a pickaxe or shovel from m_21205_ and m_6144_ false, mineInRadius runs around the
        // broken block with both size arguments set to 3.
        if (!player.m_6144_() && (tool.m_41720_() instanceof PickaxeItem || tool.m_41720_() instanceof ShovelItem)) {
            SkillsUtils.mineInRadius(player, event.getPos(), player.m_9236_(), 3, 3);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        event.setNewSpeed(event.getNewSpeed() * digSpeedMultiplier(event.getEntity()));
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // The source's m_7639_ result must be a player in a run. A hit of 10 then becomes 12.5.
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        if (!isActive(player)) return;
        event.setAmount(event.getAmount() * DAMAGE_MULTIPLIER);
    }

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        // Kills share the ore-break budget, and extend ignores players who are not in a run.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        extend(player);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // If ticks remain, the modifiers stay and onPlayerTick continues the run after login.
        if (getTicks(player) <= 0) {
            removeModifiers(player);
        }
        sync(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Respawn cancels a run outright without calling finish, so no crash effect or end sound
        // is applied.
        setTicks(player, 0);
        removeModifiers(player);
        sync(player);
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only resends the state; ticks and modifiers stay as they are.
        sync(player);
    }
}
