/*
 * Implements a melee skill branch on Forge events. Each handler checks which skills the attacking
 * or hurt player has active and reads their values through SkillsUtils, then scales damage, adds
 * effects, particles and sounds. State that crosses events is kept in entity persistent-data keys
 * stamped with the level tick: the crit tick written by handleCriticalHit is read by
 * handleLivingHurt and handleLivingDeath, and the attack charge written by the nested Events
 * subscriber is read by isChargedAttack. Extra hits run under thread-local flags so
 * handleLivingHurt neither boosts nor re-triggers them, and double strikes are queued per player
 * and released by handlePlayerTick.
 */
package it.callefen.esotera.events.branch;

import it.callefen.esotera.leveling.data.SkillData;
import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.utils.EsoteraParticles;
import it.callefen.esotera.utils.SkillAttributeUtils;
import it.callefen.ethecore.systems.vfx.VFXUtils;
import it.callefen.ethecore.systems.vfx.data.BeamData;
import it.callefen.ethecore.utils.RandomUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class MeleeSkills {
    /**
     * Re-entrancy guards for damage that this class deals itself. Each flag is set around a nested
     * damage call and cleared in a finally block, so an exception cannot leave it stuck on for
     * that thread.
     */
    private static final ThreadLocal<Boolean> SWEEPING = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> DOUBLE_STRIKING = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> PASSIVE_DOT = ThreadLocal.withInitial(() -> false);

    /**
     * Double strikes waiting to land, keyed by the attacker's UUID. handleLivingHurt appends to
     * the list and handlePlayerTick removes the whole list on the player's next tick. The
     * concurrent map allows these handlers to touch it without extra locking.
     */
    private static final Map<UUID, List<DoubleStrikeTask>> PENDING_DOUBLE_STRIKES = new ConcurrentHashMap<>();

    /**
     * Can force a critical hit and records that the hit was critical. The crit is forced either
     * while a blade vortex window is open or by a precision_strike roll on a charged swing. Both
     * paths raise the damage modifier to at least 1.5 without lowering a larger one. The crit is
     * recorded by stamping the target with the current tick, so this handler must run before
     * handleLivingHurt in the same tick for bleeding_edge and tendon_rip to see it.
     */
    public static void handleCriticalHit(CriticalHitEvent event) {
        Player player = event.getEntity();
        Level level = player.m_9236_();
        if (level.m_5776_()) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;

        long now = level.m_46467_();
        boolean isCrit = event.isVanillaCritical();

        // EsoteraBladeVortexUntil is set by handleLivingDeath after five kills; while the current
        // tick is below it, every hit against a living target counts as a crit.
        if (SkillsUtils.isSkillActive(player, "blade_vortex")) {
            long vortexUntil = player.getPersistentData().m_128454_("EsoteraBladeVortexUntil");
            if (now < vortexUntil) {
                event.setResult(Event.Result.ALLOW);
                event.setDamageModifier(Math.max(event.getDamageModifier(), 1.5f));
                isCrit = true;
            }
        }

        // The skill value is a percent: a value of 30 gives a 0.3 chance, and values of 100 or
        // more always succeed because of the cap at 1.0.
        if (!isCrit && isChargedAttack(player, now) && SkillsUtils.isSkillActive(player, "precision_strike")) {
            float chance = Math.min(1.0f, getSkillValue(player, "precision_strike") / 100f);
            if (RandomUtils.random().nextFloat() < chance) {
                event.setResult(Event.Result.ALLOW);
                event.setDamageModifier(Math.max(event.getDamageModifier(), 1.5f));
                isCrit = true;
            }
        }

        // handleLivingHurt and handleLivingDeath treat an exact match with their own tick as
        // meaning this hit was critical, so the stamp goes stale on the next tick.
        if (isCrit) {
            target.getPersistentData().m_128356_("EsoteraCritTick", now);
        }
    }

    /**
     * Builds the final damage of a player's hit as a chain of multipliers. The order is weapon
     * bonus, then situational bonuses, then crit and charge procs, then executes, then splash and
     * follow-ups. The event amount is written back only at the end, so each multiplier compounds
     * on the previous ones. For example, sharpened_edge 10 and momentum at 2 stacks of 5 turn 8
     * damage into 8 × 1.1 × 1.1 = 9.68.
     */
    public static void handleLivingHurt(LivingHurtEvent event) {
        // Skip damage dealt by this class's own secondary effects
        if (PASSIVE_DOT.get()) return;
        if (SWEEPING.get() || DOUBLE_STRIKING.get()) return;

        LivingEntity target = event.getEntity();
        Level level = target.m_9236_();
        if (level.m_5776_()) return;

        DamageSource source = event.getSource();
        long now = level.m_46467_();

        // Any positive damage taken by a player with retribution_strike opens a 200-tick window,
        // and that player's next hit consumes it further down.
        if (target instanceof Player hurtPlayer) {
            if (event.getAmount() > 0f && SkillsUtils.isSkillActive(hurtPlayer, "retribution_strike")) {
                hurtPlayer.getPersistentData().m_128356_("EsoteraRetributionUntil", now + 200L);
            }
        }

        // Only direct player hits count, and self-damage is excluded; a hurt player still gets the
        // retribution window recorded above.
        if (!(source.m_7640_() instanceof Player player) || player == target) return;
        // Damage sources carrying this damage-type tag are left unmodified, and so are all the
        // later skills in this method.
        if (source.m_269533_(DamageTypeTags.f_268524_)) return;

        ItemStack mainHand = player.m_21205_();
        Random random = RandomUtils.random();
        float amount = event.getAmount();

        // True only when handleCriticalHit stamped this target on the same tick.
        boolean isCrit = target.getPersistentData().m_128454_("EsoteraCritTick") == now;
        boolean fullCharge = isChargedAttack(player, now);

        // An empty main hand uses brawlers_stance and a melee weapon uses sharpened_edge, so only
        // one of the two bonuses can ever apply to a hit.
        if (mainHand.m_41619_()) {
            if (SkillsUtils.isSkillActive(player, "brawlers_stance")) {
                amount *= 1.0f + getSkillValue(player, "brawlers_stance") / 100f;
            }
        } else if (isMeleeWeapon(mainHand) && SkillsUtils.isSkillActive(player, "sharpened_edge")) {
            amount *= 1.0f + getSkillValue(player, "sharpened_edge") / 100f;
        }

        // Counts living Enemy entities within 5 blocks of the player, capped at 5 stacks. For
        // example, with 7 enemies nearby and a skill value of 4, stacks = 5 and the damage is
        // multiplied by 1.2.
        if (SkillsUtils.isSkillActive(player, "warmonger")) {
            AABB area = player.m_20191_().m_82400_(5.0);
            int nearbyMobs = level.m_6443_(LivingEntity.class, area,
                    e -> e instanceof Enemy && e.m_6084_() && e != player).size();
            int stacks = Math.min(5, nearbyMobs);
            if (stacks > 0) amount *= 1.0f + stacks * getSkillValue(player, "warmonger") / 100f;
        }

        // The window is removed as soon as it is used, so one incoming hit boosts exactly one
        // outgoing hit.
        if (SkillsUtils.isSkillActive(player, "retribution_strike")) {
            long until = player.getPersistentData().m_128454_("EsoteraRetributionUntil");
            if (now < until) {
                player.getPersistentData().m_128473_("EsoteraRetributionUntil");
                amount *= 1.0f + getSkillValue(player, "retribution_strike") / 100f;
                EsoteraParticles.send(level, target.m_20182_(), "spawnBackstabEffect", level, target.m_20182_());
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_12316_, SoundSource.PLAYERS, 0.8f, 1.3f);
            }
        }

        // Applies if at least one wolf within 12 blocks passes the filter, including having an
        // owner UUID equal to the player's; the bonus does not grow with more wolves.
        if (SkillsUtils.isSkillActive(player, "pack_leader")) {
            AABB area = player.m_20191_().m_82400_(12.0);
            boolean hasWolf = !level.m_6443_(Wolf.class, area,
                    w -> w.m_6084_() && w.m_21824_() && player.m_20148_().equals(w.m_21805_())).isEmpty();
            if (hasWolf) {
                amount *= 1.0f + getSkillValue(player, "pack_leader") / 100f;
            }
        }

        // Stacks grow by one per hit on the same entity id within 100 ticks of the previous hit,
        // up to 5. Switching target or pausing longer resets to 1. The target, time and stack
        // count are saved before the multiplier is applied.
        if (SkillsUtils.isSkillActive(player, "momentum")) {
            int lastId = player.getPersistentData().m_128451_("EsoteraMomentumTarget");
            long lastTime = player.getPersistentData().m_128454_("EsoteraMomentumTime");
            int stacks = player.getPersistentData().m_128451_("EsoteraMomentumStacks");
            if (lastId == target.m_19879_() && now - lastTime <= 100L) {
                stacks = Math.min(5, stacks + 1);
            } else {
                stacks = 1;
            }
            player.getPersistentData().m_128405_("EsoteraMomentumTarget", target.m_19879_());
            player.getPersistentData().m_128356_("EsoteraMomentumTime", now);
            player.getPersistentData().m_128405_("EsoteraMomentumStacks", stacks);
            amount *= 1.0f + stacks * getSkillValue(player, "momentum") / 100f;
        }

        // The first hit on an unmarked target only marks and stuns it for 40 ticks and stores the
        // attacker's skill value as the bonus. Later hits by any player with this skill, within
        // those 40 ticks, use that stored bonus. The marked flag is never cleared here, so a
        // target can be marked only once.
        if (SkillsUtils.isSkillActive(player, "executioners_mark")) {
            if (!target.getPersistentData().m_128471_("EsoteraExecMarked")) {
                target.getPersistentData().m_128379_("EsoteraExecMarked", true);
                target.getPersistentData().m_128356_("EsoteraExecMarkUntil", now + 40L);
                target.getPersistentData().m_128350_("EsoteraExecMarkBonus", getSkillValue(player, "executioners_mark"));
                
                // APPLICA STUN
                target.getPersistentData().m_128356_("EsoteraStunUntil", now + 40L);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 10, false, false, false));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 10, false, false, false));
                target.m_20334_(0.0, Math.min(0.0, target.m_20184_().f_82480_), 0.0);
                if (target instanceof Mob mob) mob.m_6710_(null);
                
                EsoteraParticles.send(level, target.m_20182_(), "spawnMark", target, new Color(0xC41422), 40);
                EsoteraParticles.send(level, target.m_20182_(), "spawnBackstabEffect", level, target.m_20182_());
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_11668_, SoundSource.PLAYERS, 0.35f, 1.8f);
            } else if (now < target.getPersistentData().m_128454_("EsoteraExecMarkUntil")) {
                // The bonus is the value stored at marking time, not the current attacker's skill
                // value.
                float bonus = target.getPersistentData().m_128457_("EsoteraExecMarkBonus");
                amount *= 1.0f + bonus / 100f;
            }
        }

        // Counts as a boss by one of four concrete classes or the Forge bosses tag. Bosses are
        // excluded from coup_de_grace and eviscerate below.
        boolean isBoss = target instanceof EnderDragon || target instanceof WitherBoss || target instanceof Warden ||
                target instanceof ElderGuardian || target.m_6095_().m_204039_(Tags.EntityTypes.BOSSES);
        boolean isGodslayerWeapon = mainHand.m_41720_() instanceof SwordItem || mainHand.m_41720_() instanceof AxeItem || mainHand.m_41720_() instanceof TridentItem;
        if (isBoss && isGodslayerWeapon && SkillsUtils.isSkillActive(player, "godslayer")) {
            amount *= 1.0f + getSkillValue(player, "godslayer") / 100f;
        }

        // The skill value is a health threshold in percent. With 25, the damage doubles when
        // m_21223_ is at most a quarter of m_21233_.
        if (SkillsUtils.isSkillActive(player, "executor")) {
            float hpPct = getSkillValue(player, "executor") / 100f;
            if (target.m_21223_() <= target.m_21233_() * hpPct) {
                amount *= 2.0f;
                EsoteraParticles.send(level, target.m_20182_(), "spawnExecutionBurst", level, target.m_20182_());
            }
        }

        // Both effects need the crit stamp, so they fire only on crits recorded in this same tick.
        if (isCrit) {
            if (SkillsUtils.isSkillActive(player, "bleeding_edge")) {
                // The skill value is in seconds and becomes ticks: a value of 3 gives 60 bleed
                // ticks. A new crit overwrites the remaining count and the owner instead of adding
                // to them.
                int bleedTicks = (int) (getSkillValue(player, "bleeding_edge") * 20f);
                target.getPersistentData().m_128405_("EsoteraBleedTicks", bleedTicks);
                target.getPersistentData().m_128362_("EsoteraBleedOwner", player.m_20148_());
                Vec3 bleedPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
                EsoteraParticles.send(level, bleedPos, "spawnBlood", level, bleedPos);
            }
            if (SkillsUtils.isSkillActive(player, "tendon_rip")) {
                int slowTicks = (int) (getSkillValue(player, "tendon_rip") * 20f);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, slowTicks, 1, false, true, true));
                Vec3 bloodPos = target.m_20182_().m_82520_(0, 0.4, 0);
                EsoteraParticles.send(level, bloodPos, "spawnBlood", level, bloodPos);
            }
        }

        // fullCharge is true when the swing reached 0.75 charge, or when no charge was recorded
        // for this tick (see isChargedAttack).
        if (fullCharge) {
            if (SkillsUtils.isSkillActive(player, "flame_strike")) {
                float chance = Math.min(1.0f, getSkillValue(player, "flame_strike") / 100f);
                if (random.nextFloat() < chance) {
                    target.m_20254_(4);
                    EsoteraParticles.send(level, target.m_20182_(), "spawnSmelterEffect", level, target.m_20182_());
                }
            }
            if (SkillsUtils.isSkillActive(player, "wind_rush")) {
                float chance = Math.min(1.0f, getSkillValue(player, "wind_rush") / 100f);
                if (random.nextFloat() < chance) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 0, false, false, true));
                    level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_12230_, SoundSource.PLAYERS, 0.4f, 1.6f);
                }
            }
            if (SkillsUtils.isSkillActive(player, "arcane_stones")) {
                float chance = Math.min(1.0f, getSkillValue(player, "arcane_stones") / 100f);
                if (random.nextFloat() < chance) {
                    // The skill level, not the value, sets the damage radius used in
                    // handlePlayerTick. A level below 1 is stored as 1.
                    int radius = getSkillLevel(player, "arcane_stones");
                    player.getPersistentData().m_128356_("EsoteraArcaneStonesUntil", now + 100L);
                    player.getPersistentData().m_128405_("EsoteraArcaneStonesRadius", Math.max(1, radius));
                    EsoteraParticles.send(level, player.m_20182_(), "spawnArcaneOrbit", player, 4, 100);
                    level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11887_, SoundSource.PLAYERS, 0.6f, 1.5f);
                }
            }

            // The counter persists on the player across targets and only advances on charged hits,
            // so the fifth, tenth and later multiples of five charged hits trigger flame_wreath
            // and heavy_hitter.
            int hitCount = player.getPersistentData().m_128451_("EsoteraMeleeHits") + 1;
            player.getPersistentData().m_128405_("EsoteraMeleeHits", hitCount);
            if (hitCount % 5 == 0) {
                if (SkillsUtils.isSkillActive(player, "flame_wreath")) {
                    int fireSec = (int) getSkillValue(player, "flame_wreath");
                    target.m_20254_(fireSec <= 0 ? 4 : fireSec);
                    EsoteraParticles.send(level, target.m_20182_(), "spawnSmelterEffect", level, target.m_20182_());
                }
                if (SkillsUtils.isSkillActive(player, "heavy_hitter")) {
                    target.m_147240_(1.8, player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
                    target.f_19864_ = true;
                    EsoteraParticles.send(level, target.m_20182_(), "spawnShockwave", target.m_20182_(), 2.8f);
                    level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                            SoundEvents.f_12057_, SoundSource.PLAYERS, 0.7f, 0.9f);
                }
            }
        }

        // Snapshot taken before execution raises the amount, so sweeping_strikes splashes the real
        // hit value and not the execute value of health + 100.
        float baseDamageBeforeExecute = amount;
        // Players and bosses can never be executed.
        boolean canExecute = !(target instanceof Player) && !isBoss;
        boolean executed = false;

        if (canExecute && SkillsUtils.isSkillActive(player, "coup_de_grace")) {
            float threshold = getSkillValue(player, "coup_de_grace") / 100f;
            if (target.m_21223_() <= target.m_21233_() * threshold) {
                // Setting the amount to at least the target's current m_21223_ value plus 100
                // makes the hit exceed it even after reductions, while never lowering a larger
                // amount.
                amount = Math.max(amount, target.m_21223_() + 100f);
                executed = true;
            }
        }
        // eviscerate is rolled only when coup_de_grace did not already execute the target, so one
        // hit cannot trigger both.
        if (!executed && fullCharge && canExecute && SkillsUtils.isSkillActive(player, "eviscerate")) {
            float chance = Math.min(1.0f, getSkillValue(player, "eviscerate") / 100f);
            if (random.nextFloat() < chance) {
                amount = Math.max(amount, target.m_21223_() + 100f);
                executed = true;
            }
        }
        if (executed) {
            EsoteraParticles.send(level, target.m_20182_(), "spawnExecutionBurst", level, target.m_20182_());
            triggerConstellationDissolve(level, target);
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_12521_, SoundSource.PLAYERS, 0.4f, 1.7f);
        }

        if (SkillsUtils.isSkillActive(player, "blade_vortex")) {
            if (now < player.getPersistentData().m_128454_("EsoteraBladeVortexUntil")) {
                EsoteraParticles.send(level, player.m_20182_(), "spawnVortexSlash", player);
            }
        }

        // Sweep damage is a percent of the pre-execute amount dealt to other living enemies within
        // 2 blocks of the target. With 10 damage and a value of 40, each one takes 4. SWEEPING
        // stays set during these nested hits, so they skip handleLivingHurt and gain no skill
        // bonuses.
        if (SkillsUtils.isSkillActive(player, "sweeping_strikes")) {
            SWEEPING.set(true);
            try {
                float sweepDmg = baseDamageBeforeExecute * (getSkillValue(player, "sweeping_strikes") / 100f);
                AABB sweepBox = target.m_20191_().m_82400_(2.0);
                List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, sweepBox,
                        e -> e instanceof Enemy && e.m_6084_() && e != target && e != player);
                for (LivingEntity e : nearby) {
                    e.m_6469_(player.m_269291_().m_269075_(player), sweepDmg);
                }
                if (!nearby.isEmpty()) {
                    EsoteraParticles.send(level, player.m_20182_(), "spawnSpatialSlash", player);
                }
            } finally {
                SWEEPING.set(false);
            }
        }

        // The queued amount is the fully multiplied hit, and it is replayed on the player's next
        // tick by handlePlayerTick. Executed hits never queue a second strike.
        if (!executed && fullCharge && SkillsUtils.isSkillActive(player, "double_strike")) {
            float chance = Math.min(1.0f, getSkillValue(player, "double_strike") / 100f);
            if (random.nextFloat() < chance) {
                PENDING_DOUBLE_STRIKES.computeIfAbsent(player.m_20148_(), k -> new ArrayList<>())
                        .add(new DoubleStrikeTask(target.m_19879_(), amount));
            }
        }

        event.setAmount(amount);
    }

    /**
     * Stores the damage as it is in the hurt event for targets hit by a shield_piercing player.
     * handleLivingDamage later compares this stored value with the reduced amount. The stored
     * amount depends on where this handler sits relative to handleLivingHurt's multipliers.
     */
    public static void recordPreArmor(LivingHurtEvent event) {
        if (!(event.getSource().m_7640_() instanceof Player player)) return;
        if (!SkillsUtils.isSkillActive(player, "shield_piercing")) return;
        LivingEntity target = event.getEntity();
        target.getPersistentData().m_128350_("EsoteraPreArmorDmg", event.getAmount());
        target.getPersistentData().m_128356_("EsoteraPreArmorTick", target.m_9236_().m_46467_());
    }

    /**
     * Gives back part of the damage removed between the hurt and damage events. For example, with
     * 10 stored before armor, 6 after, and a value of 50, blocked is 4 and the final damage is 6 +
     * 2 = 8.
     */
    public static void handleLivingDamage(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (!target.getPersistentData().m_128441_("EsoteraPreArmorTick")) return;
        long tick = target.getPersistentData().m_128454_("EsoteraPreArmorTick");
        float preArmor = target.getPersistentData().m_128457_("EsoteraPreArmorDmg");
        // Both keys are removed before any other check, so a stored value is used at most once and
        // cannot leak into a later hit.
        target.getPersistentData().m_128473_("EsoteraPreArmorTick");
        target.getPersistentData().m_128473_("EsoteraPreArmorDmg");
        // A value stored on an earlier tick belongs to another hit and is ignored.
        if (tick != target.m_9236_().m_46467_()) return;
        if (!(event.getSource().m_7640_() instanceof Player player)) return;
        if (!SkillsUtils.isSkillActive(player, "shield_piercing")) return;
        float postArmor = event.getAmount();
        // Clamped at zero so that damage that grew after the hurt event is never reduced here.
        float blocked = Math.max(0f, preArmor - postArmor);
        if (blocked > 0f) {
            float ignorePct = Math.min(1.0f, getSkillValue(player, "shield_piercing") / 100f);
            event.setAmount(postArmor + blocked * ignorePct);
        }
    }

    /**
     * Handles kill rewards for the player from the source's m_7639_. Kills that a canceled event
     * or a client level reaches do nothing, and so do self-kills.
     */
    public static void handleLivingDeath(LivingDeathEvent event) {
        if (event.isCanceled()) return;
        LivingEntity victim = event.getEntity();
        Level level = victim.m_9236_();
        if (level.m_5776_()) return;
        if (!(event.getSource().m_7639_() instanceof Player killer)) return;
        if (killer == victim) return;

        long now = level.m_46467_();
        Vec3 from = victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.5, 0);

        // The skill value is used as a whole number of experience points. An orb is spawned at the
        // killer only when the value rounds down to at least 1.
        if (SkillsUtils.isSkillActive(killer, "monster_soul")) {
            int bonusXp = (int) getSkillValue(killer, "monster_soul");
            if (bonusXp > 0) {
                level.m_7967_(new ExperienceOrb(level, killer.m_20185_(), killer.m_20186_() + 0.5, killer.m_20189_(), bonusXp));
                EsoteraParticles.send(level, from, "spawnSoulDrain", from, killer);
            }
        }

        // Kills are counted per player, and every fifth kill resets the count and opens a vortex
        // window of the skill value in seconds. A value of 6 gives now + 120 ticks, and
        // handleCriticalHit then forces crits until that tick.
        if (SkillsUtils.isSkillActive(killer, "blade_vortex")) {
            int kills = killer.getPersistentData().m_128451_("EsoteraBladeVortexKills") + 1;
            if (kills >= 5) {
                kills = 0;
                long dur = (long) (getSkillValue(killer, "blade_vortex") * 20f);
                killer.getPersistentData().m_128356_("EsoteraBladeVortexUntil", now + dur);
                EsoteraParticles.send(level, killer.m_20182_(), "spawnVortexSlash", killer);
                level.m_6263_(null, killer.m_20185_(), killer.m_20186_(), killer.m_20189_(),
                        SoundEvents.f_12317_, SoundSource.PLAYERS, 0.9f, 1.3f);
            }
            killer.getPersistentData().m_128405_("EsoteraBladeVortexKills", kills);
        }

        // Only Enemy victims killed on the tick of a recorded crit get the constellation effect.
        if (victim.getPersistentData().m_128454_("EsoteraCritTick") == now && victim instanceof Enemy) {
            triggerConstellationDissolve(level, victim);
        }
    }

    /**
     * Multiplies mob drops from non-projectile kills by a player. trophy_hunter doubles and
     * rare_loot triples, and each is rolled separately, so the multiplier can be 1, 2, 3 or 6.
     */
    public static void handleLivingDrops(LivingDropsEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim instanceof Player) return;
        Level level = victim.m_9236_();
        if (level.m_5776_()) return;
        if (!(event.getSource().m_7639_() instanceof Player killer)) return;
        // Kills whose source carries this damage-type tag get no extra drops, and neither do kills
        // by a projectile entity.
        if (event.getSource().m_269533_(DamageTypeTags.f_268524_)) return;
        if (event.getSource().m_7640_() instanceof Projectile) return;

        Random random = RandomUtils.random();
        int multiplier = 1;

        if (SkillsUtils.isSkillActive(killer, "trophy_hunter")) {
            float chance = Math.min(1.0f, getSkillValue(killer, "trophy_hunter") / 100f);
            if (random.nextFloat() < chance) multiplier *= 2;
        }
        if (SkillsUtils.isSkillActive(killer, "rare_loot")) {
            float chance = Math.min(1.0f, getSkillValue(killer, "rare_loot") / 100f);
            if (random.nextFloat() < chance) multiplier *= 3;
        }

        // Returns before touching the drop list when both rolls fail.
        if (multiplier <= 1) return;

        List<ItemEntity> extra = new ArrayList<>();
        // Extras are collected in a separate list and added after the loop, because adding to
        // event.getDrops() while iterating it would fail.
        for (ItemEntity itemEntity : event.getDrops()) {
            ItemStack stack = itemEntity.m_32055_();
            if (stack.m_41619_() || isDupeProtected(stack)) continue;
            // Adds count × (multiplier − 1) more items, split into copies no larger than the
            // stack's m_41741_ value. For example, 64 items with multiplier 3 add 128 items as two
            // copies of 64.
            int totalToAdd = stack.m_41613_() * (multiplier - 1);
            while (totalToAdd > 0) {
                int chunk = Math.min(totalToAdd, stack.m_41741_());
                ItemStack copy = stack.m_41777_();
                copy.m_41764_(chunk);
                extra.add(new ItemEntity(level, itemEntity.m_20185_(), itemEntity.m_20186_(), itemEntity.m_20189_(), copy));
                totalToAdd -= chunk;
            }
        }

        if (!extra.isEmpty()) {
            event.getDrops().addAll(extra);
            EsoteraParticles.send(level, victim.m_20182_(), "spawnLuckyStrikeEffect", level, victim.m_20182_());
            level.m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                    SoundEvents.f_144243_, SoundSource.PLAYERS, 0.7f, 1.5f);
        }
    }

    /**
     * Launches the player along the look direction when unstoppable_charge is active and a sword
     * or axe is in the main hand. Each dash starts a 40-tick cooldown and a 40-tick window in
     * which handlePlayerTick resets f_19789_ to 0.
     */
    public static void handleRightClick(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) return;
        Level level = player.m_9236_();
        if (level.m_5776_()) return;
        ItemStack mainHand = player.m_21205_();
        if (!(mainHand.m_41720_() instanceof SwordItem) && !(mainHand.m_41720_() instanceof AxeItem)) return;

        if (SkillsUtils.isSkillActive(player, "unstoppable_charge")) {
            long now = level.m_46467_();
            long cdUntil = player.getPersistentData().m_128454_("EsoteraDashCD");
            if (now < cdUntil) return;
            player.getPersistentData().m_128356_("EsoteraDashCD", now + 40L);
            player.getPersistentData().m_128356_("EsoteraDashNoFallUntil", now + 40L);
            float distance = getSkillValue(player, "unstoppable_charge");
            // Force is 0.45 per unit of skill value, falling back to 3 units when the value is 0
            // or below. A value of 4 gives 1.8. The vertical part is scaled by a further 0.6 and
            // never goes below 0.22, so every dash lifts the player.
            double force = 0.45 * (distance <= 0f ? 3f : distance);
            Vec3 look = player.m_20154_().m_82541_();
            player.m_20334_(look.f_82479_ * force, Math.max(0.22, look.f_82480_ * force * 0.6), look.f_82481_ * force);
            player.f_19864_ = true;
            EsoteraParticles.send(level, player.m_20182_(), "spawnDash", player, 12);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12517_, SoundSource.PLAYERS, 0.7f, 1.3f);
        }
    }

    /**
     * Runs the per-tick work for one player: it replays queued double strikes, keeps attack-speed
     * modifiers in step with active skills and the held weapon, and keeps the post-dash window. It
     * also deals arcane-stone damage to nearby enemies every 10 ticks.
     */
    public static void handlePlayerTick(Player player, Level level) {
        if (level.m_5776_()) return;

        // Removing the list takes ownership of it, so each queued strike is replayed exactly once
        // even if more strikes are queued meanwhile.
        List<DoubleStrikeTask> strikes = PENDING_DOUBLE_STRIKES.remove(player.m_20148_());
        if (strikes != null && !strikes.isEmpty()) {
            DOUBLE_STRIKING.set(true);
            try {
                for (DoubleStrikeTask task : strikes) {
                    Entity entity = level.m_6815_(task.targetId);
                    if (entity instanceof LivingEntity target && target.m_6084_()) {
                        // f_19802_ is zeroed so the replayed strike is not skipped for following
                        // the original hit one tick earlier.
                        target.f_19802_ = 0;
                        target.m_6469_(player.m_269291_().m_269075_(player), task.amount);
                        EsoteraParticles.send(level, player.m_20182_(), "spawnDoubleSlash", player);
                        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                SoundEvents.f_12316_, SoundSource.PLAYERS, 0.7f, 1.4f);
                    }
                }
            } finally {
                DOUBLE_STRIKING.set(false);
            }
        }

        long now = level.m_46467_();
        ItemStack mainHand = player.m_21205_();

        // Each modifier is applied when its condition holds and removed by name otherwise.
        // Swapping away from a sword or axe or losing the skill drops the bonus on the next tick.
        // A value of 15 adds 0.15 as MULTIPLY_TOTAL.
        if (SkillsUtils.isSkillActive(player, "quick_reflexes")) {
            double bonus = getSkillValue(player, "quick_reflexes") / 100.0;
            SkillAttributeUtils.applyModifier(player, "esotera_quick_reflexes",
                    Attributes.f_22283_, bonus, AttributeModifier.Operation.MULTIPLY_TOTAL);
        } else {
            SkillAttributeUtils.removeModifier(player, "esotera_quick_reflexes", Attributes.f_22283_);
        }

        if (mainHand.m_41720_() instanceof SwordItem && SkillsUtils.isSkillActive(player, "sword_mastery")) {
            double bonus = getSkillValue(player, "sword_mastery") / 100.0;
            SkillAttributeUtils.applyModifier(player, "esotera_sword_mastery",
                    Attributes.f_22283_, bonus, AttributeModifier.Operation.MULTIPLY_TOTAL);
        } else {
            SkillAttributeUtils.removeModifier(player, "esotera_sword_mastery", Attributes.f_22283_);
        }

        if (mainHand.m_41720_() instanceof AxeItem && SkillsUtils.isSkillActive(player, "axe_mastery")) {
            double bonus = getSkillValue(player, "axe_mastery") / 100.0;
            SkillAttributeUtils.applyModifier(player, "esotera_axe_mastery",
                    Attributes.f_22283_, bonus, AttributeModifier.Operation.MULTIPLY_TOTAL);
        } else {
            SkillAttributeUtils.removeModifier(player, "esotera_axe_mastery", Attributes.f_22283_);
        }

        // Keeps f_19789_ at 0 for 40 ticks after a dash.
        if (now < player.getPersistentData().m_128454_("EsoteraDashNoFallUntil")) {
            player.f_19789_ = 0f;
        }

        long arcaneUntil = player.getPersistentData().m_128454_("EsoteraArcaneStonesUntil");
        // Hits only on ticks that are a multiple of 10 inside the 100-tick window, which is about
        // ten hits of 3 damage per living Enemy within the stored radius.
        if (now < arcaneUntil && (now % 10L == 0L)) {
            int radius = Math.max(1, player.getPersistentData().m_128451_("EsoteraArcaneStonesRadius"));
            AABB area = player.m_20191_().m_82400_(radius);
            List<LivingEntity> mobs = level.m_6443_(LivingEntity.class, area,
                    e -> e instanceof Enemy && e.m_6084_());
            if (!mobs.isEmpty()) {
                PASSIVE_DOT.set(true);
                try {
                    for (LivingEntity mob : mobs) {
                        // The previous f_19802_ value is saved and restored, so these extra hits
                        // do not change the mob's state for the next normal hit.
                        int prevInvuln = mob.f_19802_;
                        mob.f_19802_ = 0;
                        try {
                            mob.m_6469_(player.m_269291_().m_269104_(player, player), 3f);
                        } finally {
                            mob.f_19802_ = prevInvuln;
                        }
                    }
                    level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_144245_, SoundSource.PLAYERS, 0.4f, 1.5f);
                } finally {
                    PASSIVE_DOT.set(false);
                }
            }
        }
    }

    /**
     * Applies the timed effects stored on any living entity: it holds stunned entities in place
     * and clears a Mob's target, and it deals bleed damage.
     */
    public static void handleLivingTick(LivingEntity entity) {
        Level level = entity.m_9236_();
        if (level.m_5776_()) return;
        if (!entity.m_6084_()) return;

        long now = level.m_46467_();

        // While stunned, velocity is rebuilt with horizontal parts of 0 and a vertical part of at
        // most 0, so the entity can fall but cannot move sideways or rise.
        if (now < entity.getPersistentData().m_128454_("EsoteraStunUntil")) {
            Vec3 vel = entity.m_20184_();
            entity.m_20334_(0, Math.min(0.0, vel.f_82480_), 0);
            if (entity instanceof Mob mob && mob.m_5448_() != null) {
                mob.m_6710_(null);
            }
        }

        // The counter drops by one each tick, and damage lands when the value read is 1 more than
        // a multiple of 20. Sixty bleed ticks therefore hit at 41, 21 and 1, giving three hits of
        // 2.
        int bleedTicks = entity.getPersistentData().m_128451_("EsoteraBleedTicks");
        if (bleedTicks > 0) {
            entity.getPersistentData().m_128405_("EsoteraBleedTicks", bleedTicks - 1);
            if (bleedTicks % 20 == 1) {
                DamageSource source = entity.m_269291_().m_269425_();
                // Damage is credited to the stored owner only when that player is found in this
                // level. Otherwise the default source from m_269425_ is used.
                if (entity.getPersistentData().m_128403_("EsoteraBleedOwner")) {
                    UUID ownerId = entity.getPersistentData().m_128342_("EsoteraBleedOwner");
                    Player owner = level.m_46003_(ownerId);
                    if (owner != null) {
                        source = owner.m_269291_().m_269075_(owner);
                    }
                }
                PASSIVE_DOT.set(true);
                int prevInvuln = entity.f_19802_;
                entity.f_19802_ = 0;
                try {
                    entity.m_6469_(source, 2f);
                } finally {
                    entity.f_19802_ = prevInvuln;
                    PASSIVE_DOT.set(false);
                }
                Vec3 bleedPos = entity.m_20182_().m_82520_(0, entity.m_20206_() * 0.5, 0);
                EsoteraParticles.send(level, bleedPos, "spawnBlood", level, bleedPos);
            }
        }
    }

    /**
     * Draws a burst of beams on an entity's bounding box. Six random points are picked inside the
     * box, and each is joined to the next with a purple-to-cyan beam, giving five beams. Then a
     * particle effect sized by the box and a sound are sent from its center.
     */
    private static void triggerConstellationDissolve(Level level, LivingEntity entity) {
        AABB box = entity.m_20191_();
        Vec3 center = box.m_82399_();
        Random rnd = RandomUtils.random();
        Color purple = new Color(0xD084FF);
        Color cyan = new Color(0x64E5FF);

        List<Vec3> nodes = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            double rx = box.f_82288_ + rnd.nextDouble() * (box.f_82291_ - box.f_82288_);
            double ry = box.f_82289_ + rnd.nextDouble() * (box.f_82292_ - box.f_82289_);
            double rz = box.f_82290_ + rnd.nextDouble() * (box.f_82293_ - box.f_82290_);
            nodes.add(new Vec3(rx, ry, rz));
        }
        for (int i = 0; i < nodes.size() - 1; i++) {
            VFXUtils.play(level, new BeamData(nodes.get(i), nodes.get(i + 1), purple, cyan,
                    0.08f, 7, BeamData.BeamStyle.CROSS_LATERAL));
        }
        EsoteraParticles.send(level, center, "spawnConstellationDissolve", center, box.m_82362_(), box.m_82376_());
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_144050_, SoundSource.PLAYERS, 0.7f, 0.6f);
    }

    /**
     * Decides which drops the loot multiplier must not copy: shulker-box items, any stack whose
     * tag holds BlockEntityTag, and items with m_41741_ of 1 for which m_41763_ is true.
     */
    private static boolean isDupeProtected(ItemStack stack) {
        if (Block.m_49814_(stack.m_41720_()) instanceof ShulkerBoxBlock) return true;
        if (stack.m_41782_() && stack.m_41783_().m_128441_("BlockEntityTag")) return true;
        if (stack.m_41741_() == 1 && stack.m_41763_()) return true;
        return false;
    }

    /**
     * Reads the charge recorded by Events.onAttackEntity. It returns true when nothing was
     * recorded or the record is from another tick, so hits that did not go through that event
     * count as charged. Otherwise the charge must be at least 0.75.
     */
    private static boolean isChargedAttack(Player player, long now) {
        if (!player.getPersistentData().m_128441_("EsoteraAttackTick")) return true;
        if (player.getPersistentData().m_128454_("EsoteraAttackTick") != now) return true;
        return player.getPersistentData().m_128457_("EsoteraAttackCharge") >= 0.75f;
    }

    /**
     * Swords, axes and tridents, plus any tiered item that is not a DiggerItem.
     */
    private static boolean isMeleeWeapon(ItemStack stack) {
        return stack.m_41720_() instanceof SwordItem
                || stack.m_41720_() instanceof AxeItem
                || stack.m_41720_() instanceof TridentItem
                || (stack.m_41720_() instanceof TieredItem && !(stack.m_41720_() instanceof DiggerItem));
    }

    private static float getSkillValue(Player player, String skillId) {
        return SkillsUtils.getSkillValue(player, skillId);
    }

    /**
     * Falls back to level 1 when the player has no skill with this id.
     */
    private static int getSkillLevel(Player player, String skillId) {
        return SkillsUtils.getSkillById(player, skillId).map(SkillData::getLvl).orElse(1);
    }

    /**
     * Lets code outside this class tell whether the current damage comes from a bleed or
     * arcane-stone tick.
     */
    public static boolean isPassiveDot() {
        return PASSIVE_DOT.get();
    }

    /**
     * A queued follow-up hit holding the target's entity id and the damage to deal again. It is
     * looked up by id when replayed, so a target that is gone or no longer alive is skipped.
     */
    private static class DoubleStrikeTask {
        final int targetId;
        final float amount;

        DoubleStrikeTask(int targetId, float amount) {
            this.targetId = targetId;
            this.amount = amount;
        }
    }

    /**
     * The only part of this class registered on the event bus. It records, for each swing, the
     * charge and the tick it happened on.
     */
    @Mod.EventBusSubscriber
    public static class Events {
        @SubscribeEvent
        public static void onAttackEntity(AttackEntityEvent event) {
            Player player = event.getEntity();
            if (player.m_9236_().m_5776_()) return;
            // Charge is stored together with the tick, so isChargedAttack can tell this swing's
            // value from an older one.
            player.getPersistentData().m_128350_("EsoteraAttackCharge", player.m_36403_(0.5f));
            player.getPersistentData().m_128356_("EsoteraAttackTick", player.m_9236_().m_46467_());
        }
    }
}
