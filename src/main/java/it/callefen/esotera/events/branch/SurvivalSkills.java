/*
 * Applies survival-skill effects to players. Event handlers roll chances, scale or cancel damage,
 * cancel deaths, block effects and heal. handlePlayerTick keeps attribute modifiers matched to the
 * active skills and runs per-player timers. State lives in three places: two thread-local flags
 * that guard against re-entry, a UUID-keyed map of pending effect-duration cuts that
 * handleEffectAdded fills and handlePlayerTick drains, and keys in each player's persistent data.
 * Those keys hold cooldowns, expiry ticks, counters and stored amounts, and different handlers
 * write and read them. Skill values come from SkillsUtils.getSkillValue and levels from
 * SkillsUtils.getSkillById.
 */
package it.callefen.esotera.events.branch;

import it.callefen.esotera.leveling.data.SkillData;
import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.utils.EsoteraParticles;
import it.callefen.esotera.utils.SkillAttributeUtils;
import it.callefen.ethecore.utils.RandomUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.SleepFinishedTimeEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Has only static state and static methods; the two nested classes are the members registered as
 * event subscribers.
 */
public class SurvivalSkills {
    /**
     * Set while handlePlayerTick re-adds a shortened effect. handleEffectAdded returns at once
     * when it is true, so it does not queue another cut for the effect just re-added. It is reset
     * in a finally block.
     */
    private static final ThreadLocal<Boolean> REDUCING_EFFECT = ThreadLocal.withInitial(() -> false);
    /**
     * Set while Thorned Armor deals reflected damage. Both handleLivingHurt and handleShieldBlock
     * check it, so any handler entered on this thread during that damage skips Energy Strike and a
     * second reflection.
     */
    private static final ThreadLocal<Boolean> REFLECTING = ThreadLocal.withInitial(() -> false);
    /**
     * Maps player UUID to effect to target duration in ticks. A second cut queued for the same
     * effect before the next tick overwrites the first; the concurrent outer map allows access
     * from different threads.
     */
    private static final Map<UUID, Map<MobEffect, Integer>> PENDING_REDUCE = new ConcurrentHashMap<>();

    // ============ PUBLIC HANDLERS ============

    public static void handleLivingAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        Level level = player.m_9236_();
        if (level.m_5776_() || player.m_7500_()) return;

        DamageSource source = event.getSource();
        // Sources carrying this tag skip Phantom Armor. The same tag check gates the defensive
        // part of handleLivingHurt and Undying Rage in handleLivingDeath.
        if (source.m_269533_(DamageTypeTags.f_268738_)) return;

        // Phantom Armor
        if (SkillsUtils.isSkillActive(player, "phantom_armor")) {
            // The skill value is a percentage chance: 35 gives 0.35, and 100 or more always dodges
            // because nextFloat() stays below 1.
            float chance = Math.min(1.0f, getSkillValue(player, "phantom_armor") / 100f);
            if (RandomUtils.random().nextFloat() < chance) {
                // Canceling the attack stops the hit before the hurt stage, so none of the
                // reductions in handleLivingHurt run for it.
                event.setCanceled(true);
                EsoteraParticles.send(level, player.m_20182_(), "spawnDodge", level, player.m_20182_());
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12230_, SoundSource.PLAYERS, 0.6f, 1.5f);
            }
        }
    }

    /**
     * Works in two halves: Energy Strike for any target hit by a player, then, for player targets
     * only, reflection and a chain of reductions that is written back once at the end.
     */
    public static void handleLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        Level level = target.m_9236_();
        if (level.m_5776_()) return;

        DamageSource source = event.getSource();
        // One random source serves both the Energy Strike roll and the Survival Instinct roll.
        var random = RandomUtils.random();

        // Energy Strike: heal +2 HP with a percentage chance when the player hits
        if (!REFLECTING.get()) {
            // Needs a Player cause other than the target and a source not of type f_268440_.
            // Checking REFLECTING first keeps reflected damage from triggering a heal.
            if (!source.m_276093_(DamageTypes.f_268440_) && source.m_7639_() instanceof Player attacker && attacker != target) {
                if (SkillsUtils.isSkillActive(attacker, "energy_strike")) {
                    float chance = Math.min(1.0f, getSkillValue(attacker, "energy_strike") / 100f);
                    // The roll is evaluated before the m_21223_() < m_21233_() check. Example:
                    // value 25 gives a 0.25 chance, and a success always heals a flat 2.0,
                    // whatever damage was dealt.
                    if (random.nextFloat() < chance && attacker.m_21223_() < attacker.m_21233_()) {
                        attacker.m_5634_(2.0f);
                        // The particle origin is offset upward by half of the target's m_20206_().
                        Vec3 from = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
                        EsoteraParticles.send(level, from, "spawnLifeDrain", from, attacker);
                        level.m_6263_(null, attacker.m_20185_(), attacker.m_20186_(), attacker.m_20189_(),
                                SoundEvents.f_11871_, SoundSource.PLAYERS, 0.45f, 1.6f);
                    }
                }
            }
        }

        // Defensive skills (only if Player is the target and is not in creative mode)
        if (!(target instanceof Player player) || player.m_7500_()) return;
        if (source.m_269533_(DamageTypeTags.f_268738_)) return;

        // Thorned Armor
        if (!REFLECTING.get() && SkillsUtils.isSkillActive(player, "thorned_armor") &&
                isMeleeReflectSource(source) && source.m_7640_() instanceof LivingEntity attacker &&
                source.m_7639_() == attacker && event.getAmount() > 0.0f) {
            // The flag is set before dealing damage and cleared in finally, so an exception cannot
            // leave reflection and Energy Strike disabled on this thread.
            REFLECTING.set(true);
            try {
                // Reflected damage is twice the skill value, independent of the incoming amount:
                // value 3 reflects 6.0, using the source built by m_269291_().m_269374_(player).
                float reflectDmg = getSkillValue(player, "thorned_armor") * 2.0f;
                attacker.m_6469_(player.m_269291_().m_269374_(player), reflectDmg);
                EsoteraParticles.send(level, attacker.m_20182_(), "spawnParryEffect", level, attacker.m_20182_());
            } finally {
                REFLECTING.set(false);
            }
        }

        // The reductions below multiply one after another, each capped at 95%. Example: 10 damage
        // with hardened_body 20 and well_fed_warrior 30 becomes 10 × 0.8 × 0.7 = 5.6.
        float amount = event.getAmount();

        // Hardened Body
        if (source.m_269533_(DamageTypeTags.f_268549_) && SkillsUtils.isSkillActive(player, "hardened_body")) {
            amount *= (1.0f - Math.min(0.95f, getSkillValue(player, "hardened_body") / 100f));
        }
        // Well Fed Warrior
        if (player.m_36324_().m_38702_() >= 20 && SkillsUtils.isSkillActive(player, "well_fed_warrior")) {
            amount *= (1.0f - Math.min(0.95f, getSkillValue(player, "well_fed_warrior") / 100f));
        }
        // Magic Barrier (Percentage Magic Damage Reduction)
        if ((source.m_269533_(DamageTypeTags.f_268731_) || source.m_276093_(DamageTypes.f_268515_) || source.m_276093_(DamageTypes.f_268530_)) && SkillsUtils.isSkillActive(player, "magic_barrier")) {
            amount *= (1.0f - Math.min(0.95f, getSkillValue(player, "magic_barrier") / 100f));
        }
        // Blast Resilience
        if (source.m_269533_(DamageTypeTags.f_268415_) && SkillsUtils.isSkillActive(player, "blast_resilience")) {
            amount *= (1.0f - Math.min(0.95f, getSkillValue(player, "blast_resilience") / 100f));
        }
        // Fire resistance
        if (source.m_269533_(DamageTypeTags.f_268745_) && SkillsUtils.isSkillActive(player, "fire_resistance")) {
            amount *= (1.0f - Math.min(0.95f, getSkillValue(player, "fire_resistance") / 100f));
        }
        // Projectile Resistance
        if (source.m_269533_(DamageTypeTags.f_268524_) && SkillsUtils.isSkillActive(player, "projectile_resistance")) {
            amount *= (1.0f - Math.min(0.95f, getSkillValue(player, "projectile_resistance") / 100f));
        }
        // Full Set
        if (SkillsUtils.isSkillActive(player, "full_set")) {
            // Counts non-empty stacks from m_6168_(), and the cut is pieces × value. Four pieces
            // at value 5 give 20%; four pieces at value 30 would give 120% and are capped at 95%.
            int pieces = 0;
            for (ItemStack armor : player.m_6168_()) if (!armor.m_41619_()) pieces++;
            if (pieces > 0) {
                amount *= (1.0f - Math.min(0.95f, (pieces * getSkillValue(player, "full_set")) / 100f));
            }
        }
        // Survival Instinct - 20% chance (flat, not from config)
        if (SkillsUtils.isSkillActive(player, "survival_instinct")) {
            // The trigger chance is fixed at 0.2; only the size of the reduction comes from the
            // skill value.
            if (random.nextFloat() < 0.2f) {
                amount *= (1.0f - Math.min(0.95f, getSkillValue(player, "survival_instinct") / 100f));
                EsoteraParticles.send(level, player.m_20182_(), "spawnParryEffect", level, player.m_20182_());
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12346_, SoundSource.PLAYERS, 0.4f, 1.5f);
            }
        }

        // Undying Rage: while active, keep >= 1 HP
        long undyingUntil = player.getPersistentData().m_128454_("EsoteraUndyingRageUntil");
        // Compares the current tick against the expiry tick that handleLivingDeath writes when
        // Undying Rage starts.
        if (level.m_46467_() < undyingUntil) {
            // While the window lasts, the amount is capped at m_21223_() minus 1, floored at 0.
            // With 5.0 left, a 12.0 hit becomes 4.0 and leaves 1.0.
            float maxSafe = Math.max(0.0f, player.m_21223_() - 1.0f);
            if (amount > maxSafe) amount = maxSafe;
        }

        // A single write-back after all reductions; Thorned Armor only tested the original amount
        // for being positive.
        event.setAmount(amount);
    }

    /**
     * Undying Rage is handled first because it may cancel the death; kill rewards for the killer
     * run only if the death stands.
     */
    public static void handleLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        Level level = victim.m_9236_();
        if (level.m_5776_()) return;

        // Undying Rage: intercepts death while active or when off cooldown
        if (!event.isCanceled() && !event.getSource().m_269533_(DamageTypeTags.f_268738_) && victim instanceof Player player && !player.m_7500_() && SkillsUtils.isSkillActive(player, "undying_rage")) {
            long now = level.m_46467_();
            long activeUntil = player.getPersistentData().m_128454_("EsoteraUndyingRageUntil");
            long cdUntil = player.getPersistentData().m_128454_("EsoteraUndyingRageCD");
            // Inside the active window, every lethal hit is canceled and the victim set to 1.0,
            // without touching the cooldown.
            if (now < activeUntil) {
                event.setCanceled(true);
                player.m_21153_(1.0f);
                return;
            }
            // Off cooldown, the first lethal hit opens a window of value × 20 ticks (value 5 gives
            // 100 ticks) and a cooldown of 20 × 60 × 15 = 18000 ticks. Both are stored as absolute
            // tick numbers.
            if (now >= cdUntil) {
                event.setCanceled(true);
                player.m_21153_(1.0f);
                float sec = getSkillValue(player, "undying_rage");
                player.getPersistentData().m_128356_("EsoteraUndyingRageUntil", now + (long) (sec * 20f));
                player.getPersistentData().m_128356_("EsoteraUndyingRageCD", now + 20L * 60L * 15L);
                EsoteraParticles.send(level, player.m_20182_(), "spawnUndying", player.m_20182_());
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12513_, SoundSource.PLAYERS, 0.8f, 0.9f);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12563_, SoundSource.PLAYERS, 0.35f, 1.6f);
                return;
            }
        }

        // Both Undying Rage branches return early; the rewards below need an uncanceled death and
        // a Player cause that is not the victim itself.
        if (event.isCanceled()) return;
        if (!(event.getSource().m_7639_() instanceof Player killer) || killer == victim) return;

        Vec3 from = victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.5, 0);

        // Battle Hunger
        if (SkillsUtils.isSkillActive(killer, "battle_hunger")) {
            // Heals twice the skill value, but only while m_21223_() is below m_21233_(); the
            // particles play even when no heal happens.
            float healAmount = getSkillValue(killer, "battle_hunger") * 2.0f;
            if (killer.m_21223_() < killer.m_21233_()) killer.m_5634_(healAmount);
            EsoteraParticles.send(level, from, "spawnLifeDrain", from, killer);
        }

        // Adrenaline Rush
        if (SkillsUtils.isSkillActive(killer, "adrenaline_rush")) {
            // Duration grows with level as (2 + lvl) × 20 ticks, so level 3 lasts 100 ticks. The
            // bonus is value / 100, applied as MULTIPLY_TOTAL on f_22279_.
            int lvl = getSkillLevel(killer, "adrenaline_rush");
            int durTicks = (2 + lvl) * 20;
            double bonus = getSkillValue(killer, "adrenaline_rush") / 100.0;
            SkillAttributeUtils.applyTemporaryModifier(killer, "esotera_adrenaline_rush", Attributes.f_22279_, bonus,
                    AttributeModifier.Operation.MULTIPLY_TOTAL, durTicks);
        }

        // Death's Embrace (percentual heal on boss or player kill)
        boolean isBossOrPlayer = victim instanceof Player ||
                victim instanceof EnderDragon ||
                victim instanceof WitherBoss ||
                victim instanceof Warden ||
                victim instanceof ElderGuardian ||
                victim.m_6095_().m_204039_(Tags.EntityTypes.BOSSES);

        if (isBossOrPlayer && SkillsUtils.isSkillActive(killer, "deaths_embrace")) {
            // The heal is a fraction of the killer's m_21233_(): value 10 with m_21233_() at 20
            // heals 2.0.
            float percent = getSkillValue(killer, "deaths_embrace") / 100f;
            killer.m_5634_(killer.m_21233_() * percent);
            EsoteraParticles.send(level, from, "spawnLifeDrain", from, killer);
            level.m_6263_(null, killer.m_20185_(), killer.m_20186_(), killer.m_20189_(),
                    SoundEvents.f_12275_, SoundSource.PLAYERS, 0.5f, 1.4f);
        }
    }

    public static void handleShieldBlock(ShieldBlockEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        Level level = player.m_9236_();
        if (level.m_5776_()) return;

        DamageSource source = event.getDamageSource();

        // Thorned Armor
        if (!REFLECTING.get() && SkillsUtils.isSkillActive(player, "thorned_armor") &&
                isMeleeReflectSource(source) && source.m_7640_() instanceof LivingEntity attacker &&
                source.m_7639_() == attacker) {
            REFLECTING.set(true);
            try {
                float reflectDmg = getSkillValue(player, "thorned_armor") * 2.0f;
                attacker.m_6469_(player.m_269291_().m_269374_(player), reflectDmg);
                EsoteraParticles.send(level, attacker.m_20182_(), "spawnParryEffect", level, attacker.m_20182_());
            } finally {
                REFLECTING.set(false);
            }
        }

        // Shield of Flesh: chance that the shield takes no damage
        if (SkillsUtils.isSkillActive(player, "shield_of_flesh")) {
            // Chance value / 100, capped at 1, that the blocked hit leaves the shield undamaged;
            // handlePlayerTick separately restores a damaged shield over time.
            float chance = Math.min(1.0f, getSkillValue(player, "shield_of_flesh") / 100f);
            if (RandomUtils.random().nextFloat() < chance) {
                event.setShieldTakesDamage(false);
            }
        }
    }

    public static void handleKnockback(LivingKnockBackEvent event) {
        // Cancels every knockback while the skill is active; handlePlayerTick also keeps a 1.0
        // ADDITION modifier on f_22278_ for the same skill.
        if (event.getEntity() instanceof Player player && SkillsUtils.isSkillActive(player, "juggernaut")) {
            event.setCanceled(true);
        }
    }

    /**
     * Runs before an effect lands on a player; a DENY result keeps the effect from being applied.
     */
    public static void handleEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) return;
        Level level = player.m_9236_();
        if (level.m_5776_()) return;

        MobEffectInstance effect = event.getEffectInstance();
        var random = RandomUtils.random();

        // Poison Resilience
        if (effect.m_19544_() == MobEffects.f_19614_ && SkillsUtils.isSkillActive(player, "poison_resilience")) {
            float chance = Math.min(1.0f, getSkillValue(player, "poison_resilience") / 100f);
            if (random.nextFloat() < chance) {
                event.setResult(Event.Result.DENY);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_144245_, SoundSource.PLAYERS, 0.4f, 1.7f);
            }
        }
        // Iron Will
        if (effect.m_19544_() == MobEffects.f_19615_ && SkillsUtils.isSkillActive(player, "iron_will")) {
            float chance = Math.min(1.0f, getSkillValue(player, "iron_will") / 100f);
            if (random.nextFloat() < chance) {
                event.setResult(Event.Result.DENY);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_144245_, SoundSource.PLAYERS, 0.4f, 1.4f);
            }
        }
    }

    public static void handleEffectAdded(MobEffectEvent.Added event) {
        // Ignores the re-add that handlePlayerTick makes when it applies a queued cut.
        if (REDUCING_EFFECT.get()) return;
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;

        MobEffectInstance added = event.getEffectInstance();
        // Skips effects whose MobEffect returns true from m_19486_(), and instances of 20 ticks or
        // fewer.
        if (added.m_19544_().m_19486_() || added.m_19557_() <= 20) return;
        MobEffectInstance old = event.getOldEffectInstance();
        // When the existing instance is at least as high in m_19564_() and at least as long in
        // m_19557_(), no cut is queued.
        if (old != null && old.m_19564_() >= added.m_19564_() && old.m_19557_() >= added.m_19557_()) return;

        if (SkillsUtils.isSkillActive(player, "rapid_recovery")) {
            // The cut is capped at 90% and the result floored at 1 tick. Example: 600 ticks at
            // value 25 become round(450) = 450.
            float reduction = Math.min(0.9f, getSkillValue(player, "rapid_recovery") / 100f);
            int newDuration = Math.max(1, Math.round(added.m_19557_() * (1.0f - reduction)));
            // A cut is queued only when strictly shorter; the change itself is made later by
            // handlePlayerTick, not inside this event.
            if (newDuration < added.m_19557_()) {
                PENDING_REDUCE.computeIfAbsent(player.m_20148_(), k -> new HashMap<>())
                        .put(added.m_19544_(), newDuration);
            }
        }
    }

    public static void handleSleepFinished(SleepFinishedTimeEvent event) {
        // Works only on a ServerLevel, and processes each player there with m_36317_() true and
        // restful_sleep active.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        for (Player player : serverLevel.m_6907_()) {
            if (!player.m_36317_()) continue;
            if (!SkillsUtils.isSkillActive(player, "restful_sleep")) continue;
            // The heal pool is value × 2, and whatever exceeds the missing amount becomes
            // overflow. Example: value 4 gives 8.0; with 3.0 missing, 3.0 is healed and 5.0
            // overflows.
            float totalHealHp = getSkillValue(player, "restful_sleep") * 2.0f;
            float missingHp = Math.max(0.0f, player.m_21233_() - player.m_21223_());
            float healed = Math.min(missingHp, totalHealHp);
            if (healed > 0.0f) player.m_5634_(healed);

            float overflow = totalHealHp - healed;
            if (overflow > 0.0f) {
                // Overflow -> temporary absorption
                player.m_7911_(Math.max(player.m_6103_(), overflow));
                // The expiry lies 20 × 60 × 5 = 6000 ticks ahead. The stored overflow lets
                // handlePlayerTick judge at expiry whether m_6103_() still comes from this grant.
                player.getPersistentData().m_128356_("EsoteraRestfulSleepUntil", serverLevel.m_46467_() + 20L * 60 * 5);
                player.getPersistentData().m_128350_("EsoteraRestfulSleepAmount", overflow);
            }
            EsoteraParticles.send(serverLevel, player.m_20182_(), "spawnClutchPulse", serverLevel, player.m_20182_());
            serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12275_, SoundSource.PLAYERS, 0.35f, 1.8f);
        }
    }

    // ============ PLAYER TICK ============

    public static void handlePlayerTick(Player player, Level level) {
        if (level.m_5776_()) return;

        // Process pending effect reductions
        Map<MobEffect, Integer> pending = PENDING_REDUCE.remove(player.m_20148_());
        if (pending != null && !pending.isEmpty()) {
            REDUCING_EFFECT.set(true);
            try {
                for (var entry : pending.entrySet()) {
                    MobEffect effect = entry.getKey();
                    MobEffectInstance current = player.m_21124_(effect);
                    // Skipped when the effect is gone or is already no longer than the target, so
                    // a duration is never lengthened.
                    if (current != null && current.m_19557_() > entry.getValue()) {
                        // Rebuilds the instance with the target duration, copying the amplifier
                        // and the three flag values from the current one. It then removes the
                        // current instance and adds the rebuilt one while REDUCING_EFFECT is set.
                        MobEffectInstance reduced = new MobEffectInstance(effect, entry.getValue(),
                                current.m_19564_(), current.m_19571_(), current.m_19572_(), current.m_19575_());
                        player.m_6234_(effect);
                        player.m_7292_(reduced);
                    }
                }
            } finally {
                REDUCING_EFFECT.set(false);
            }
        }

        long now = level.m_46467_();

        // Thick Skin
        if (SkillsUtils.isSkillActive(player, "thick_skin")) {
            // Applied on every tick while the skill is active and removed otherwise, so turning
            // the skill off takes effect on the next tick.
            SkillAttributeUtils.applyModifier(player, "esotera_thick_skin", Attributes.f_22284_,
                    getSkillValue(player, "thick_skin"), AttributeModifier.Operation.ADDITION);
        } else {
            SkillAttributeUtils.removeModifier(player, "esotera_thick_skin", Attributes.f_22284_);
        }

        // Sturdy Constitution
        if (SkillsUtils.isSkillActive(player, "sturdy_constitution")) {
            SkillAttributeUtils.applyPermanentModifier(player, "esotera_sturdy_constitution", Attributes.f_22276_,
                    getSkillValue(player, "sturdy_constitution"), AttributeModifier.Operation.ADDITION);
        } else {
            // Losing the bonus can leave m_21223_() above the new m_21233_(), so it is clamped
            // down.
            SkillAttributeUtils.removeModifier(player, "esotera_sturdy_constitution", Attributes.f_22276_);
            if (player.m_21223_() > player.m_21233_()) player.m_21153_(player.m_21233_());
        }

        // Juggernaut - knockback resistance
        if (SkillsUtils.isSkillActive(player, "juggernaut")) {
            SkillAttributeUtils.applyModifier(player, "esotera_juggernaut", Attributes.f_22278_, 1.0, AttributeModifier.Operation.ADDITION);
        } else {
            SkillAttributeUtils.removeModifier(player, "esotera_juggernaut", Attributes.f_22278_);
        }

        // Last Stand
        if (SkillsUtils.isSkillActive(player, "last_stand")) {
            int lvl = getSkillLevel(player, "last_stand");
            // The trigger threshold is (2 + lvl) × 2: level 1 triggers at 6.0 or less, level 3 at
            // 10.0 or less.
            float thresholdHp = (2.0f + lvl) * 2.0f;
            long cdUntil = player.getPersistentData().m_128454_("EsoteraLastStandCD");
            if (player.m_21223_() <= thresholdHp && now >= cdUntil) {
                // The cooldown shrinks with level, (6 − lvl) minutes in ticks: level 1 waits 7200
                // ticks and level 3 waits 3600.
                int cdTicks = (6 - lvl) * 20 * 60;
                player.getPersistentData().m_128356_("EsoteraLastStandCD", now + cdTicks);
                double dmgBonus = getSkillValue(player, "last_stand") / 100.0;
                // Grants value / 100 as MULTIPLY_TOTAL on f_22281_ for 100 ticks.
                SkillAttributeUtils.applyTemporaryModifier(player, "esotera_last_stand", Attributes.f_22281_, dmgBonus,
                        AttributeModifier.Operation.MULTIPLY_TOTAL, 100);
                EsoteraParticles.send(level, player.m_20182_(), "spawnClutchPulse", level, player.m_20182_());
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_215762_, SoundSource.PLAYERS, 0.8f, 1.2f);
            }
        }

        // Easy Breathing - chance to keep air supply underwater
        if (SkillsUtils.isSkillActive(player, "easy_breathing") && player.m_204029_(FluidTags.f_13131_)) {
            int currentAir = player.m_20146_();
            // The last seen m_20146_() is kept in persistent data. On the first tick in the fluid
            // no stored value exists, so the current value is used and nothing is saved that tick.
            int lastAir = player.getPersistentData().m_128441_("EsoteraLastAir") ?
                    player.getPersistentData().m_128451_("EsoteraLastAir") : currentAir;

            if (currentAir < lastAir) {
                float bonus = getSkillValue(player, "easy_breathing");
                // The chance grows with diminishing returns and never reaches 1: bonus 50 gives 50
                // / 150 ≈ 0.33, and bonus 100 gives 0.5.
                float saveChance = bonus / (100.0f + bonus);
                if (RandomUtils.random().nextFloat() < saveChance) {
                    // On success the drop is undone, and the restored value becomes the baseline
                    // for the next tick.
                    player.m_20301_(lastAir);
                    currentAir = lastAir;
                }
            }
            player.getPersistentData().m_128405_("EsoteraLastAir", currentAir);
        } else {
            // Clearing the stored value whenever the condition fails makes each new submersion
            // start from a fresh baseline.
            player.getPersistentData().m_128473_("EsoteraLastAir");
        }

        // Will to Live
        if (SkillsUtils.isSkillActive(player, "will_to_live") && player.m_21223_() < player.m_21233_() * 0.1f) {
            // The counter advances only while m_21223_() is below 10% of m_21233_(). It is not
            // reset when rising above that, so progress carries over to the next time below the
            // threshold.
            int timer = player.getPersistentData().m_128451_("EsoteraWillToLiveTimer") + 1;
            // The interval is value × 20 ticks with a floor of 20: value 3 heals 1.0 every 60
            // ticks.
            int reqTicks = (int) (getSkillValue(player, "will_to_live") * 20);
            if (timer >= Math.max(20, reqTicks)) {
                player.getPersistentData().m_128405_("EsoteraWillToLiveTimer", 0);
                player.m_5634_(1.0f);
                EsoteraParticles.send(level, player.m_20182_(), "spawnClutchPulse", level, player.m_20182_());
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_215762_, SoundSource.PLAYERS, 0.5f, 1.5f);
            } else {
                player.getPersistentData().m_128405_("EsoteraWillToLiveTimer", timer);
            }
        }

        // Berserker's Trance: +damage, -armor
        if (SkillsUtils.isSkillActive(player, "berserkers_trance") && player.m_21223_() < player.m_21233_() * 0.3f) {
            int lvl = getSkillLevel(player, "berserkers_trance");
            double dmgBonus = getSkillValue(player, "berserkers_trance") / 100.0;
            // The armor penalty shrinks with level: −50% at level 1, −35% at level 2, −20% beyond.
            // It is applied as MULTIPLY_TOTAL on f_22284_ next to a value / 100 bonus on f_22281_.
            double armorPenalty = switch (lvl) {
                case 1 -> -0.5;
                case 2 -> -0.35;
                default -> -0.2;
            };
            // Trigger sound if first time
            if (!SkillAttributeUtils.hasModifier(player, "esotera_berserker_dmg", Attributes.f_22281_)) {
                EsoteraParticles.send(level, player.m_20182_(), "spawnClutchPulse", level, player.m_20182_());
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12363_, SoundSource.PLAYERS, 0.3f, 1.5f);
            }
            SkillAttributeUtils.applyModifier(player, "esotera_berserker_dmg", Attributes.f_22281_, dmgBonus,
                    AttributeModifier.Operation.MULTIPLY_TOTAL);
            SkillAttributeUtils.applyModifier(player, "esotera_berserker_armor", Attributes.f_22284_, armorPenalty,
                    AttributeModifier.Operation.MULTIPLY_TOTAL);
        } else {
            SkillAttributeUtils.removeModifier(player, "esotera_berserker_dmg", Attributes.f_22281_);
            SkillAttributeUtils.removeModifier(player, "esotera_berserker_armor", Attributes.f_22284_);
        }

        // Living Armor in Combat - periodic durability restore
        if (SkillsUtils.isSkillActive(player, "living_armor_combat")) {
            // The timer in persistent data advances each tick the skill is active, and the
            // interval is max(20, value × 20) ticks.
            int timer = player.getPersistentData().m_128451_("EsoteraLivingArmorTimer") + 1;
            int reqTicks = (int) (getSkillValue(player, "living_armor_combat") * 20);
            if (timer >= Math.max(20, reqTicks)) {
                player.getPersistentData().m_128405_("EsoteraLivingArmorTimer", 0);
                for (ItemStack armor : player.m_6168_()) {
                    // Lowers m_41773_() by 1 on each non-empty armor stack whose m_41768_() is
                    // true.
                    if (!armor.m_41619_() && armor.m_41768_()) {
                        armor.m_41721_(armor.m_41773_() - 1);
                    }
                }
            } else {
                player.getPersistentData().m_128405_("EsoteraLivingArmorTimer", timer);
            }
        }

        // Shield of Flesh - a held damaged shield regains 1 durability every X ticks
        if (SkillsUtils.isSkillActive(player, "shield_of_flesh")) {
            // The main hand is checked before the off hand, so at most one shield, and only one
            // with m_41768_() true, is restored per interval.
            ItemStack shield = ItemStack.f_41583_;
            if (player.m_21205_().m_41720_() instanceof ShieldItem && player.m_21205_().m_41768_()) {
                shield = player.m_21205_();
            } else if (player.m_21206_().m_41720_() instanceof ShieldItem && player.m_21206_().m_41768_()) {
                shield = player.m_21206_();
            }

            if (!shield.m_41619_()) {
                // The timer advances only on ticks where such a shield is held, so time without
                // one does not count.
                int timer = player.getPersistentData().m_128451_("EsoteraShieldFleshTimer") + 1;
                int lvl = getSkillLevel(player, "shield_of_flesh");
                // The interval depends on level: 1200 ticks at level 1, 900 at level 2, 600
                // beyond.
                int reqTicks = switch (lvl) {
                    case 1 -> 60 * 20;
                    case 2 -> 45 * 20;
                    default -> 30 * 20;
                };
                if (timer >= reqTicks) {
                    player.getPersistentData().m_128405_("EsoteraShieldFleshTimer", 0);
                    shield.m_41721_(shield.m_41773_() - 1);
                } else {
                    player.getPersistentData().m_128405_("EsoteraShieldFleshTimer", timer);
                }
            }
        }

        // Vampiric Aura
        if (SkillsUtils.isSkillActive(player, "vampiric_aura") && (now % 20L) == 0L) {
            // The skill value is used directly as the amount m_20191_() is grown by; zero or
            // negative skips the search.
            double radius = getSkillValue(player, "vampiric_aura");
            if (radius > 0.0) {
                AABB area = player.m_20191_().m_82400_(radius);
                // Only entities implementing Enemy with m_6084_() true are affected.
                List<LivingEntity> mobs = level.m_6443_(LivingEntity.class, area,
                        e -> e instanceof Enemy && e.m_6084_());
                for (LivingEntity mob : mobs) {
                    mob.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 0, true, false, true));
                }
            }
        }

        // Undying Rage
        if (player.getPersistentData().m_128441_("EsoteraUndyingRageUntil")) {
            long until = player.getPersistentData().m_128454_("EsoteraUndyingRageUntil");
            if (now < until) {
                // Particles come every sixth tick while the window lasts. Once past the expiry
                // tick the key is removed, so this block stops running.
                if ((now % 6L) == 0L) {
                    EsoteraParticles.send(level, player.m_20182_(), "spawnClutchPulse", level, player.m_20182_());
                }
            } else {
                player.getPersistentData().m_128473_("EsoteraUndyingRageUntil");
            }
        }

        // Restful Sleep expiration
        if (player.getPersistentData().m_128441_("EsoteraRestfulSleepUntil")) {
            // Ends the overflow granted in handleSleepFinished; both keys are removed before any
            // adjustment.
            if (now >= player.getPersistentData().m_128454_("EsoteraRestfulSleepUntil")) {
                float amount = player.getPersistentData().m_128457_("EsoteraRestfulSleepAmount");
                player.getPersistentData().m_128473_("EsoteraRestfulSleepUntil");
                player.getPersistentData().m_128473_("EsoteraRestfulSleepAmount");
                MobEffectInstance absEffect = player.m_21124_(MobEffects.f_19617_);
                // Without an m_21124_(f_19617_) instance, m_6103_() is zeroed only if it has not
                // grown beyond the granted amount. With one, it is trimmed to (amplifier + 1) × 4;
                // amplifier 1 allows 8.0.
                if (absEffect == null) {
                    if (player.m_6103_() <= amount) player.m_7911_(0.0f);
                } else {
                    float effectMax = (absEffect.m_19564_() + 1) * 4.0f;
                    if (player.m_6103_() > effectMax) player.m_7911_(effectMax);
                }
            }
        }
    }

    // ============ HELPER METHODS ============

    private static boolean isMeleeReflectSource(DamageSource source) {
        // Reflect only for physical melee
        return !source.m_269533_(DamageTypeTags.f_268524_) &&
                !source.m_269533_(DamageTypeTags.f_268415_) &&
                !source.m_276093_(DamageTypes.f_268440_) &&
                !source.m_269533_(DamageTypeTags.f_268731_) &&
                !source.m_276093_(DamageTypes.f_268515_) &&
                !source.m_276093_(DamageTypes.f_268530_) &&
                !source.m_276093_(DamageTypes.f_268679_);
    }

    private static float getSkillValue(Player player, String skillId) {
        // Both helpers route through SkillsUtils, so the handlers and ServerEvents use one lookup
        // for skill values.
        return SkillsUtils.getSkillValue(player, skillId);
    }

    private static int getSkillLevel(Player player, String skillId) {
        // Falls back to level 1 when no skill entry is found, which the level-based formulas treat
        // as their base tier.
        return SkillsUtils.getSkillById(player, skillId).map(SkillData::getLvl).orElse(1);
    }

    // ============ CLIENT EVENTS ============

    @Mod.EventBusSubscriber(value = Dist.CLIENT)
    public static class ClientEvents {

        /**
         * Acts only when the player is m_6117_(), not m_20159_(), the m_21211_() item is a
         * ShieldItem, and light_shield is active.
         */
        @SubscribeEvent
        public static void onMovementInputUpdate(MovementInputUpdateEvent event) {
            Player player = event.getEntity();
            // Light Shield - movement while blocking
            if (player.m_6117_() && !player.m_20159_() &&
                    player.m_21211_().m_41720_() instanceof ShieldItem &&
                    SkillsUtils.isSkillActive(player, "light_shield")) {
                // Multiplying by 5 rather than assigning keeps the sign of each input and leaves
                // zero input at zero.
                event.getInput().f_108566_ *= 5.0f;
                event.getInput().f_108567_ *= 5.0f;
            }
        }
    }

    // ============ SERVER EVENTS ============

    @Mod.EventBusSubscriber
    public static class ServerEvents {

        // Sturdy Constitution retention on respawn
        @SubscribeEvent
        public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
            // Skipped when isEndConquered() is true. Otherwise the permanent modifier is reapplied
            // after respawn and m_21223_ is set to the resulting m_21233_().
            if (event.isEndConquered()) return;
            Player player = event.getEntity();
            if (player.m_9236_().m_5776_()) return;

            if (SkillsUtils.isSkillActive(player, "sturdy_constitution")) {
                SkillAttributeUtils.applyPermanentModifier(player, "esotera_sturdy_constitution", Attributes.f_22276_,
                        SurvivalSkills.getSkillValue(player, "sturdy_constitution"), AttributeModifier.Operation.ADDITION);
                player.m_21153_(player.m_21233_());
            }
        }

    }
}
