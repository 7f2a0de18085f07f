/*
 * Checks each combat and survival skill by doing the same thing without it and then after buy, so
 * the skill alone explains the difference. Damage goes through take, which returns the health
 * lost, kills go through kill, and chance skills are retried through tryUntil. Provider rows carry
 * lambdas typed on this class, so they can reach player and the private helpers of the running
 * instance.
 */
package it.callefen.esotera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.esotera.registry.CapabilityRegistry;
import it.callefen.ethecore.utils.RandomUtils;

import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.lwjgl.glfw.GLFW;

/** Combat / Survival: each skill, bought and active, changes what it says on its event. */
class SurvivalSkillsTest extends SkillTestBase {

    @BeforeEach
    void seedAndStayHungry() {
        // A fixed seed makes draws from RandomUtils.random() repeat from run to run, so tests that
        // depend on them give the same result each time.
        RandomUtils.random().setSeed(7L);
        // JUnit runs the base class start first, so player is already set here.
        noRegeneration();
    }

    /** Hungry enough that health does not come back by itself. */
    private void noRegeneration() {
        player.m_36324_().m_38705_(17);
        player.m_36324_().m_38717_(0f);
    }

    private Zombie zombie() {
        Zombie zombie = new Zombie(EntityType.f_20501_, level);
        zombie.m_6034_(0.5, 64, 2.5);
        zombie.m_146922_(180f);
        // Every zombie is built the same way, with this attribute at 0.0, so figures such as its
        // health going 20, 16, 12 in the thorned-armour test repeat.
        zombie.m_21051_(Attributes.f_22284_).m_22100_(0.0);
        level.m_7967_(zombie);
        return zombie;
    }

    /** The player takes this damage after the hurt cooldown; the health it took. */
    private float take(DamageSource source, float amount) {
        // Eleven ticks pass the half of Minecraft's hurt cooldown in which only damage above the
        // last hit counts, so each call is charged in full.
        ticks(11);
        float before = player.m_21223_();
        player.m_6469_(source, amount);
        // Health stops at 0, so from 20 health a 100 hit returns at most 20, not 100.
        return before - player.m_21223_();
    }

    private void kill(LivingEntity target) {
        // Twenty ticks let the attack recharge, and half a heart left on the target makes the one
        // swing lethal.
        ticks(20);
        target.m_21153_(0.5f);
        player.attack(target);
    }

    private static int tryUntil(BooleanSupplier landed) {
        // Returns the 1-based attempt that first succeeded, or -1 after 2000 misses.
        for (int i = 1; i <= 2000; i++) if (landed.getAsBoolean()) return i;
        return -1;
    }

    private void raiseShield() {
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.get("shield")));
        player.useItem(InteractionHand.OFF_HAND);
        // Six ticks pass the five ticks of use that Minecraft needs before a raised shield blocks.
        ticks(6);
    }

    static Stream<Arguments> damageTaken() {
        // Rows are skill, level, a source builder and the expected share of the base damage; the
        // builder runs before both hits, so its setup is part of the base too.
        return Stream.of(
                Arguments.of("hardened_body", 3, (Function<SurvivalSkillsTest, DamageSource>) t -> t.player.m_269291_().m_268989_(), 0.7f),
                Arguments.of("well_fed_warrior", 4, (Function<SurvivalSkillsTest, DamageSource>) t -> {
                    t.player.m_36324_().m_38705_(20);
                    return t.player.m_269291_().m_269425_();
                }, 0.8f),
                Arguments.of("magic_barrier", 3, (Function<SurvivalSkillsTest, DamageSource>) t -> t.player.m_269291_().m_269264_(), 0.7f),
                Arguments.of("blast_resilience", 3, (Function<SurvivalSkillsTest, DamageSource>) t -> t.player.m_269291_().m_269093_(null, null), 0.65f),
                Arguments.of("fire_resistance", 4, (Function<SurvivalSkillsTest, DamageSource>) t -> t.player.m_269291_().m_269387_(), 0.4f),
                Arguments.of("projectile_resistance", 4, (Function<SurvivalSkillsTest, DamageSource>) t ->
                        t.player.m_269291_().m_269036_(DamageTypes.f_268739_, null, t.zombie()), 0.6f),
                Arguments.of("full_set", 5, (Function<SurvivalSkillsTest, DamageSource>) t -> {
                    t.player.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.get("leather_boots")));
                    t.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.get("leather_chestplate")));
                    return t.player.m_269291_().m_269425_();
                }, 0.9f));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("damageTaken")
    void skillCutsTheDamageTaken(String skill, int lvl, Function<SurvivalSkillsTest, DamageSource> source, float factor) {
        // With a base of 10, hardened_body must let 10 × 0.7 = 7 through; in full_set the leather
        // lowers the base first, and 0.9 applies to that lower base.
        float base = take(source.apply(this), 10f);
        // Back to 20 so the second hit starts where the first did.
        player.m_21153_(20f);
        buy(skill, lvl);
        assertEquals(base * factor, take(source.apply(this), 10f), 0.01f, skill + " (without it: " + base + ")");
    }

    @Test
    void aSkillToggledOffDoesNothing() {
        buy("hardened_body", 3);
        // Still bought at level 3 but inactive, so the full 10 must come through.
        CapabilityRegistry.getCap(player).getSkill("hardened_body").setActive(false);
        assertEquals(10f, take(player.m_269291_().m_268989_(), 10f), 0.001f);
    }

    static Stream<Arguments> attributes() {
        return Stream.of(Arguments.of("thick_skin", 3, 20f, Attributes.f_22284_, 2.0),
                Arguments.of("sturdy_constitution", 5, 20f, Attributes.f_22276_, 30.0),
                Arguments.of("juggernaut", 1, 20f, Attributes.f_22278_, 1.0),
                Arguments.of("last_stand", 3, 10f, Attributes.f_22281_, 1.24),
                Arguments.of("berserkers_trance", 3, 5f, Attributes.f_22281_, 1.4));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("attributes")
    void skillChangesAnAttributeOnTheNextTick(String skill, int lvl, float health, Attribute attribute, double value) {
        player.m_21153_(health);
        server.tick();
        // The value must differ first, or the equality below would pass even if buying did
        // nothing.
        assertTrue(Math.abs(value - player.m_21133_(attribute)) > 1e-3, "not without the skill");
        buy(skill, lvl);
        server.tick();
        assertEquals(value, player.m_21133_(attribute), 1e-6);
    }

    @Test
    void berserkersTranceLowersArmour() {
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.get("diamond_chestplate")));
        buy("berserkers_trance", 3);
        server.tick();
        // At full health the skill leaves the chestplate's 8.0; at 5 health it must fall to 8 ×
        // 0.8 = 6.4.
        assertEquals(8.0, player.m_21133_(Attributes.f_22284_), 1e-6);
        player.m_21153_(5f);
        server.tick();
        assertEquals(6.4, player.m_21133_(Attributes.f_22284_), 1e-6);
    }

    @Test
    void sturdyConstitutionKeepsTheHealthOverARespawn() {
        buy("sturdy_constitution", 5);
        server.tick();
        player.m_6469_(player.m_269291_().m_269341_(), 1000f);
        // respawn gives a new ServerPlayer, while the player field still holds the dead one.
        ServerPlayer respawned = server.respawn(player);
        assertEquals(30f, respawned.m_21233_());
        assertEquals(30f, respawned.m_21223_());
    }

    @Test
    void juggernautTakesNoKnockback() {
        buy("juggernaut", 1);
        player.m_6469_(player.m_269291_().m_269333_(zombie()), 2f);
        assertEquals(0.0, player.m_20184_().m_82553_(), 1e-9);
    }

    @Test
    void killingHealsWithBattleHungerAndSpeedsUpWithAdrenalineRush() {
        buy("battle_hunger", 3);
        buy("adrenaline_rush", 3);
        player.m_21153_(10f);
        // One kill triggers both skills: 10 health goes to 12, and the checked value goes from 0.1
        // to 0.1 × 1.15 = 0.115 until 100 ticks, 5 seconds, pass.
        kill(zombie());
        assertEquals(12f, player.m_21223_(), 0.001f);
        assertEquals(0.1 * 1.15, player.m_21133_(Attributes.f_22279_), 1e-6);
        ticks(100);
        assertEquals(0.1, player.m_21133_(Attributes.f_22279_), 1e-6, "after 5 s");
    }

    @Test
    void deathsEmbraceHealsFullyForABossKill() {
        buy("deaths_embrace", 2);
        player.m_21153_(5f);
        // The zombie is not a boss and must leave 5 health, so the jump to 20 comes from the
        // wither alone.
        kill(zombie());
        assertEquals(5f, player.m_21223_(), 0.001f, "not a boss");
        WitherBoss wither = new WitherBoss(EntityType.f_20496_, level);
        wither.m_6034_(0.5, 64, 2.5);
        level.m_7967_(wither);
        kill(wither);
        assertEquals(20f, player.m_21223_(), 0.001f);
    }

    @Test
    void undyingRageKeepsThePlayerAlive() {
        buy("undying_rage", 3);
        take(player.m_269291_().m_269425_(), 100f);
        assertEquals(1f, player.m_21223_());
        take(player.m_269291_().m_269425_(), 100f);
        assertEquals(1f, player.m_21223_(), "within the 6 s");
        // Counting the eleven ticks inside each take, the second 100 hit lands 11 ticks after the
        // first save and the third lands 142 ticks, 7.1 seconds, after it.
        ticks(120);
        take(player.m_269291_().m_269425_(), 100f);
        assertTrue(player.m_21224_(), "afterwards, and the cooldown runs");
    }

    @Test
    void thornedArmorHurtsTheAttackerAlsoThroughTheShield() {
        buy("thorned_armor", 4);
        Zombie zombie = zombie();
        // A new zombie's 20 health falls 4 per reflected hit: 16 now, and 12 after the blocked
        // one.
        player.m_6469_(player.m_269291_().m_269333_(zombie), 2f);
        assertEquals(16f, zombie.m_21223_(), 0.001f);
        raiseShield();
        ticks(11);
        float health = player.m_21223_();
        player.m_6469_(player.m_269291_().m_269333_(zombie), 2f);
        assertEquals(health, player.m_21223_(), "blocked");
        assertEquals(12f, zombie.m_21223_(), 0.001f);
    }

    @Test
    void shieldOfFleshSometimesSparesTheShieldAndMendsIt() {
        buy("shield_of_flesh", 3);
        raiseShield();
        ItemStack shield = player.m_21206_();
        Zombie zombie = zombie();
        // Each attempt hits the raised shield for 5 and counts when its wear value is unchanged;
        // earlier attempts may have worn it.
        assertTrue(tryUntil(() -> {
            int before = shield.m_41773_();
            take(player.m_269291_().m_269333_(zombie), 5f);
            return shield.m_41773_() == before;
        }) > 0);
        assertTrue(shield.m_41773_() > 0);
        int damage = shield.m_41773_();
        player.m_21253_();
        // 600 ticks later, 30 seconds, exactly one point of that wear must be gone.
        ticks(600);
        assertEquals(damage - 1, shield.m_41773_());
    }

    @Test
    void livingArmorMendsTheArmour() {
        buy("living_armor_combat", 3);
        ItemStack chest = new ItemStack(Items.get("leather_chestplate"));
        chest.m_41721_(10);
        player.m_8061_(EquipmentSlot.CHEST, chest);
        // 599 ticks and then one more pin the repair to the 600th tick after equipping: 10 stays
        // 10, then becomes 9.
        ticks(599);
        assertEquals(10, chest.m_41773_());
        server.tick();
        assertEquals(9, chest.m_41773_());
    }

    static Stream<Arguments> chances() {
        // Each function is one attempt, and it resets what it checks so that an earlier attempt
        // cannot make it true.
        return Stream.of(
                Arguments.of("energy_strike", 4, (Function<SurvivalSkillsTest, Boolean>) t -> {
                    t.player.m_21153_(10f);
                    Zombie z = t.zombie();
                    t.ticks(20);
                    t.player.attack(z);
                    z.m_146870_();
                    // Health starts at 10 on each attempt, so 12 means this hit healed exactly 2.
                    return t.player.m_21223_() == 12f;
                }),
                Arguments.of("survival_instinct", 5, (Function<SurvivalSkillsTest, Boolean>) t -> {
                    t.player.m_21153_(20f);
                    // 8 of 10 taken means a fifth of the hit was cut.
                    return Math.abs(t.take(t.player.m_269291_().m_269425_(), 10f) - 8f) < 0.001f;
                }),
                Arguments.of("phantom_armor", 5, (Function<SurvivalSkillsTest, Boolean>) t -> {
                    t.player.m_21153_(20f);
                    return t.take(t.player.m_269291_().m_269425_(), 10f) == 0f;
                }),
                Arguments.of("poison_resilience", 5, effectDenied(MobEffects.f_19614_)),
                Arguments.of("iron_will", 2, effectDenied(MobEffects.f_19615_)));
    }

    private static Function<SurvivalSkillsTest, Boolean> effectDenied(MobEffect effect) {
        return t -> {
            // Clearing first tests only the effect just added; one left over from an earlier
            // attempt would read as not denied.
            t.player.m_21195_(effect);
            t.player.m_7292_(new MobEffectInstance(effect, 200));
            return !t.player.m_21023_(effect);
        };
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("chances")
    void chanceSkillLandsSometimesButNeverWithoutIt(String skill, int lvl, Function<SurvivalSkillsTest, Boolean> landed) {
        // 30 attempts without the skill must all miss; with it, one success within 2000 attempts
        // is enough.
        for (int i = 0; i < 30; i++) assertFalse(landed.apply(this), "not bought");
        buy(skill, lvl);
        assertTrue(tryUntil(() -> landed.apply(this)) > 0);
    }

    @Test
    void easyBreathingKeepsAirLonger() {
        level.m_7731_(new BlockPos(0, 65, 0), Blocks.f_49990_.m_49966_(), 3);
        ticks(60);
        // Without the skill, 300 becomes 240 after 60 ticks; with it, more than 250 must remain.
        assertEquals(300 - 60, player.m_20146_());
        player.m_20301_(300);
        buy("easy_breathing", 3);
        ticks(60);
        assertTrue(player.m_20146_() > 300 - 60 + 10, "air left: " + player.m_20146_());
    }

    @Test
    void willToLiveHealsBelowATenthOfHealth() {
        player.m_21153_(1f);
        // 1 is below a tenth of 20. 160 ticks without the skill leave it at 1, and 160 ticks with
        // the skill must add exactly 1.
        ticks(160);
        assertEquals(1f, player.m_21223_());
        buy("will_to_live", 4);
        ticks(160);
        assertEquals(2f, player.m_21223_());
    }

    @Test
    void vampiricAuraWeakensMobsAround() {
        buy("vampiric_aura", 3);
        Zombie zombie = zombie();
        ticks(20);
        assertTrue(zombie.m_21023_(MobEffects.f_19613_));
    }

    @Test
    void rapidRecoveryShortensNegativeEffects() {
        buy("rapid_recovery", 4);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 600));
        server.tick();
        // One tick after it is applied, the 600-tick effect must read 360, which is 600 × 0.6.
        assertEquals(360, player.m_21124_(MobEffects.f_19614_).m_19557_());
    }

    @Test
    void restfulSleepHealsAndGivesTheRestAsAbsorption() {
        buy("restful_sleep", 3);
        player.m_21153_(16f);
        player.m_5802_(new BlockPos(0, 64, 0));
        // 101 ticks pass the 100 ticks that Minecraft needs asleep before the night is skipped.
        ticks(101);
        assertFalse(player.m_5803_(), "the night was skipped");
        assertEquals(20f, player.m_21223_());
        // From 16 the sleep heals 8: 4 fill health to 20 and the other 4 become absorption.
        assertEquals(4f, player.m_6103_());
    }

    @Test
    void lightShieldKeepsFullSpeedWithTheShieldRaisedOnTheClient() {
        buy("light_shield", 1);
        server.saveAndReload();
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer local = mc.f_91074_;
        local.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.get("shield")));
        local.useItem(InteractionHand.OFF_HAND);
        mc.pressKey(GLFW.GLFW_KEY_W);
        mc.tick();
        // With the skill the value stays 1 while the shield is raised and W is held; once the
        // skill is switched off on the client's own data, it drops to 0.2, Minecraft's slowdown
        // while using an item.
        assertEquals(1f, local.f_108618_.f_108567_, 1e-6);
        CapabilityRegistry.getCap(local).getSkill("light_shield").setActive(false);
        mc.tick();
        assertEquals(0.2f, local.f_108618_.f_108567_, 1e-6);
        // Released so that W does not stay held for later client checks.
        mc.releaseKey(GLFW.GLFW_KEY_W);
    }
}
