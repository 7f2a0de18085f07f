/*
 * Turns combat events into XP through SkillsUtils.addXp. Melee hits go to CLOSE_COMBAT, ranged
 * hits to RANGE_COMBAT, and kills to whichever of the two matches the kill. Damage taken, parries
 * and kill streaks go to SURVIVAL. The player's persistent data holds a backstab cooldown time and
 * a kill-streak counter, which processKill increments and processSurvivalDamage resets. Several
 * bonuses also send a named effect through EsoteraParticles and play a sound.
 */
package it.callefen.esotera.leveling.utils;

import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.utils.EsoteraParticles;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class CombatXpUtils
{

    public static void processMeleeDamage(Player player, LivingEntity target, float damage) {
        if (damage < 1.0f) return;

        ItemStack weapon = player.m_21205_();
        // With damage 7 this gives round(2.33) = 2, and when the weapon check passes it gives
        // round(3.5) = 4 instead.
        int xp = Math.max(1, Math.round(damage / 3f));

        if (weapon.m_41619_()) {
            xp = Math.max(1, Math.round(damage / 2f));
        }

        long now = player.m_9236_().m_46467_();
        Vec3 playerLook = player.m_20154_().m_82541_();
        Vec3 targetLook = target.m_20154_().m_82541_();
        double dot = playerLook.m_82526_(targetLook);

        // Both facing the same way: the player is hitting the target from behind
        if (dot > 0.55 && now >= player.getPersistentData().m_128454_("EsoteraBackstabXpCD")) {
            player.getPersistentData().m_128356_("EsoteraBackstabXpCD", now + 20L);
            xp += 5;

            Vec3 backPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
            EsoteraParticles.send(player.m_9236_(), backPos, "spawnBackstabEffect", backPos);
            player.m_9236_().m_6263_(null, backPos.f_82479_, backPos.f_82480_, backPos.f_82481_, SoundEvents.f_12313_, SoundSource.PLAYERS, 0.8f, 1.6f);
        }

        SkillsUtils.addXp(player, MiniBranch.CLOSE_COMBAT, xp);
    }

    /**
     * Unlike melee there is no damage floor, so every call grants at least 1 XP. With damage 6 the
     * tiers give 1 under 8 blocks, 3 from 8 to 25, and 9 beyond 25 along with the sniper effect.
     */
    public static void processRangedDamage(Player player, LivingEntity target, float damage) {
        double distance = player.m_20270_(target);
        int xp;

        if (distance < 8.0) {
            xp = Math.max(1, Math.round(damage / 6f));
        } else if (distance <= 25.0) {
            xp = Math.max(1, Math.round(damage / 2f));
        } else {
            xp = Math.max(1, Math.round(damage * 1.5f));
            Vec3 targetPos = target.m_20182_();
            EsoteraParticles.send(player.m_9236_(), targetPos, "spawnSniperImpact", targetPos);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11686_, SoundSource.PLAYERS, 0.7f, 1.9f);
        }

        // Adds 5 when m_20096_ is false for either the player or the target.
        if (!player.m_20096_() || !target.m_20096_()) xp += 5;

        SkillsUtils.addXp(player, MiniBranch.RANGE_COMBAT, xp);
    }

    /**
     * Every call resets the kill streak, including hits under 1 damage that grant no XP.
     */
    public static void processSurvivalDamage(Player player, DamageSource source, float damage) {
        if (damage < 1.0f) {
            player.getPersistentData().m_128405_("EsoteraKillStreak", 0);
            return;
        }

        int heartsLost = Math.max(1, Math.round(damage / 2f));
        // With damage 5, heartsLost is round(2.5) = 3, and it doubles to 6 when m_21223_ is at
        // most 6 and the damage is at least 2.
        if (player.m_21223_() <= 6.0f && damage >= 2.0f) heartsLost *= 2;

        SkillsUtils.addXp(player, MiniBranch.SURVIVAL, heartsLost);
        player.getPersistentData().m_128405_("EsoteraKillStreak", 0);
    }

    public static void processParry(Player player) {
        // A flat 5 SURVIVAL XP per parry, with no cooldown here.
        SkillsUtils.addXp(player, MiniBranch.SURVIVAL, 5);

        Vec3 frontPos = player.m_146892_().m_82549_(player.m_20154_().m_82490_(0.8));
        EsoteraParticles.send(player.m_9236_(), frontPos, "spawnParryEffect", frontPos);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 1.6f);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.4f, 1.9f);
    }

    public static void processKill(Player player, LivingEntity target, DamageSource source) {
        boolean isMelee = source.m_276093_(DamageTypes.f_268464_);
        // A source that matches both checks counts as melee, because of the order of the branches
        // below.
        boolean isRanged = (source.m_7640_() instanceof AbstractArrow) || source.m_276093_(DamageTypes.f_268739_) || source.m_276093_(DamageTypes.f_268534_);

        if (isMelee || isRanged) {
            float maxHp = target.m_21233_();
            int baseKillXp = 4;

            // XP tiers by max health: 25 from 100, 10 from 40, 5 from 20, otherwise 4.
            if (maxHp >= 100.0f) baseKillXp = 25;
            else if (maxHp >= 40.0f) baseKillXp = 10;
            else if (maxHp >= 20.0f) baseKillXp = 5;

            if (target.getPersistentData().m_128471_("EsoteraExecution")) {
                baseKillXp *= 2;

                // Removing the flag after doubling means one execution mark pays out only once.
                target.getPersistentData().m_128473_("EsoteraExecution");

                Vec3 targetPos = target.m_20182_();
                EsoteraParticles.send(player.m_9236_(), targetPos, "spawnExecutionBurst", targetPos);
                player.m_9236_().m_6263_(null, targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, SoundEvents.f_12601_, SoundSource.PLAYERS, 0.6f, 1.6f);
            }

            if (isMelee) {
                SkillsUtils.addXp(player, MiniBranch.CLOSE_COMBAT, baseKillXp);
            } else {
                SkillsUtils.addXp(player, MiniBranch.RANGE_COMBAT, baseKillXp);
            }
        }

        // The streak grows on every kill, even kills that are neither melee nor ranged. It earns 2
        // XP per step, capped at 12 from the sixth kill on.
        int streak = player.getPersistentData().m_128451_("EsoteraKillStreak") + 1;
        player.getPersistentData().m_128405_("EsoteraKillStreak", streak);

        int streakXp = Math.min(12, streak * 2);
        SkillsUtils.addXp(player, MiniBranch.SURVIVAL, streakXp);
    }

}
