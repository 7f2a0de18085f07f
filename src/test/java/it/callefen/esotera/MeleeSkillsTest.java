/*
 * Checks each melee skill on a running server. An unarmoured zombie is spawned ahead of the player
 * and hit with a full charge or as a critical. Damage, effects, drops, xp or motion are then
 * compared with a run without the skill. Damage bonuses are table-driven, and each row's target
 * setup runs twice: once for the base hit and once after buying. Chance skills repeat a hit
 * through tryUntil under a fixed seed, so a test lands on the same try on every run.
 */
package it.callefen.esotera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.esotera.registry.CapabilityRegistry;
import it.callefen.ethecore.utils.RandomUtils;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** Combat / Melee: each skill, bought and active, changes what it says on its event. */
class MeleeSkillsTest extends SkillTestBase {

    @BeforeEach
    void seed() {
        // Seeds the RandomUtils random before each test, so chance rolls come out alike on every
        // run.
        RandomUtils.random().setSeed(7L);
    }

    private void hold(String item) {
        // A null item means an empty hand. The server tick after the swap runs before anything is
        // measured.
        player.m_21008_(InteractionHand.MAIN_HAND, item == null ? ItemStack.f_41583_ : new ItemStack(Items.get(item)));
        server.tick();
    }

    /** A zombie without armour this far ahead of the player (who looks along +z). */
    private Zombie zombie(double x, double z) {
        Zombie zombie = new Zombie(EntityType.f_20501_, level);
        zombie.m_6034_(x, 64, z);
        // With armour at 0, a hit is not reduced, which is why an iron sword deals exactly 6
        // throughout these tests.
        zombie.m_21051_(Attributes.f_22284_).m_22100_(0.0);
        level.m_7967_(zombie);
        return zombie;
    }

    private Zombie zombie() {
        return zombie(0.5, 2.5);
    }

    /** A fully charged hit; the health it took. */
    private float hit(LivingEntity target) {
        // 20 ticks first, so the hit is fully charged. The damage is counted only up to the health
        // the target had, because health stops at 0.
        ticks(20);
        float before = target.m_21223_();
        player.attack(target);
        return before - target.m_21223_();
    }

    /** A vanilla critical hit (falling, in the air). */
    private float critical(LivingEntity target) {
        ticks(20);
        float before = target.m_21223_();
        // A fall distance while not on the ground makes the hit a vanilla critical of 1.5 times,
        // which is 9 for an iron sword.
        player.f_19789_ = 1.5f;
        player.m_6853_(false);
        player.attack(target);
        return before - target.m_21223_();
    }

    private void kill(LivingEntity target) {
        // Health 0.5, so any hit kills.
        target.m_21153_(0.5f);
        hit(target);
    }

    /** Tries a chance-based effect until it lands; the tries it took. */
    private static int tryUntil(BooleanSupplier landed) {
        return tryUntil(landed, 2000);
    }

    private static int tryUntil(BooleanSupplier landed, int most) {
        // Counts tries from 1. A result of -1 means the effect never landed within most tries,
        // which is why callers check for a value above 0.
        for (int i = 1; i <= most; i++) if (landed.getAsBoolean()) return i;
        return -1;
    }

    private <T extends Entity> List<T> near(Class<T> type, LivingEntity around) {
        // Returns entities of the type within 4 blocks of the target's box, whatever their state.
        return level.m_6443_(type, around.m_20191_().m_82400_(4.0), e -> true);
    }

    static Stream<Arguments> damageBonuses() {
        // Each Function builds the target and any scene around it, and it is applied twice per
        // test.
        Function<MeleeSkillsTest, LivingEntity> plain = t -> t.zombie();
        return Stream.of(
                Arguments.of("sharpened_edge", 5, "iron_sword", plain, 1.10f),
                Arguments.of("brawlers_stance", 3, null, plain, 2.5f),
                Arguments.of("warmonger", 3, "iron_sword", (Function<MeleeSkillsTest, LivingEntity>) t -> {
                    // Two extra zombies spawn with the target, so the hit lands with other enemies
                    // close by.
                    t.zombie(2.5, 0.5);
                    t.zombie(-1.5, 0.5);
                    return t.zombie();
                }, 1.09f),
                Arguments.of("pack_leader", 3, "iron_sword", (Function<MeleeSkillsTest, LivingEntity>) t -> {
                    // A wolf spawns at 3, 64, 0 along with the target, in both the base run and
                    // the bought run.
                    Wolf wolf = new Wolf(EntityType.f_20499_, t.level);
                    wolf.m_6034_(3, 64, 0);
                    wolf.m_21828_(t.player);
                    t.level.m_7967_(wolf);
                    return t.zombie();
                }, 1.2f),
                Arguments.of("godslayer", 3, "iron_sword", (Function<MeleeSkillsTest, LivingEntity>) t -> {
                    WitherBoss wither = new WitherBoss(EntityType.f_20496_, t.level);
                    // A wither without armour stands at the zombie's usual spot and is itself the
                    // target.
                    wither.m_6034_(0.5, 64, 2.5);
                    wither.m_21051_(Attributes.f_22284_).m_22100_(0.0);
                    t.level.m_7967_(wither);
                    return wither;
                }, 2.5f),
                Arguments.of("executor", 4, null, (Function<MeleeSkillsTest, LivingEntity>) t -> {
                    Zombie z = t.zombie();
                    // Low health with a bare hand: the factor times the bare-hand hit must fit
                    // within this health, or the measured damage would be cut short.
                    z.m_21153_(4f);
                    return z;
                }, 2f),
                Arguments.of("coup_de_grace", 2, null, (Function<MeleeSkillsTest, LivingEntity>) t -> {
                    Zombie z = t.zombie();
                    z.m_21153_(3f);
                    return z;
                }, 3f),
                Arguments.of("retribution_strike", 3, "iron_sword", (Function<MeleeSkillsTest, LivingEntity>) t -> {
                    Zombie z = t.zombie();
                    // The player first takes 2 damage from this same zombie.
                    t.player.m_6469_(t.player.m_269291_().m_269333_(z), 2f);
                    return z;
                }, 1.4f),
                Arguments.of("momentum", 3, "iron_sword", (Function<MeleeSkillsTest, LivingEntity>) t -> {
                    Zombie z = t.zombie();
                    // Max health 100 plus one hit before the measured one, so the measured hit
                    // follows an earlier hit on the same target without killing it.
                    z.m_21051_(Attributes.f_22276_).m_22100_(100.0);
                    t.hit(z);
                    return z;
                }, 1.06f),
                Arguments.of("executioners_mark", 2, "iron_sword", (Function<MeleeSkillsTest, LivingEntity>) t -> {
                    Zombie z = t.zombie();
                    z.m_21051_(Attributes.f_22276_).m_22100_(100.0);
                    // Current health is raised to 100 as well, so both the first hit and the
                    // measured one fit.
                    z.m_21153_(100f);
                    t.hit(z);
                    return z;
                }, 1.5f),
                Arguments.of("blade_vortex", 3, "iron_sword", (Function<MeleeSkillsTest, LivingEntity>) t -> {
                    // Five kills come before the measured hit, in the base run too.
                    for (int i = 0; i < 5; i++) t.kill(t.zombie());
                    return t.zombie();
                }, 1.5f),
                Arguments.of("shield_piercing", 3, "iron_sword", (Function<MeleeSkillsTest, LivingEntity>) t -> {
                    Zombie z = t.zombie();
                    z.m_21051_(Attributes.f_22284_).m_22100_(20.0);
                    // Armour 20 lets 1.92 of a 6-damage hit through, as 6 × (1 − 17/25), and stops
                    // 4.08. The factor expects 30% of the stopped part to get through, about 1.64
                    // times the base.
                    return z;
                }, (1.92f + 4.08f * 0.3f) / 1.92f));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("damageBonuses")
    void skillChangesTheDamageOfAHit(String skill, int lvl, String item, Function<MeleeSkillsTest, LivingEntity> target, float factor) {
        hold(item);
        float base = hit(target.apply(this));
        // Every living entity except the player within 16 blocks gets m_146870_, so the first
        // setup's mobs are gone before the second setup runs.
        level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(16.0), e -> e != player).forEach(Entity::m_146870_);
        buy(skill, lvl);
        float dealt = hit(target.apply(this));
        // The tolerance is 0.01, and the message carries the base, so a failing row shows both
        // numbers.
        assertEquals(base * factor, dealt, 0.01f, skill + " (without it: " + base + ")");
    }

    @Test
    void aSkillToggledOffDoesNothing() {
        hold("iron_sword");
        buy("sharpened_edge", 5);
        // Purchased stays true and only active is turned off, so the hit must be the plain 6 of an
        // iron sword.
        CapabilityRegistry.getCap(player).getSkill("sharpened_edge").setActive(false);
        assertEquals(6f, hit(zombie()), 0.001f);
    }

    static Stream<Arguments> attackSpeed() {
        return Stream.of(Arguments.of("quick_reflexes", 5, null, 1.10),
                Arguments.of("sword_mastery", 5, "iron_sword", 1.05),
                Arguments.of("axe_mastery", 5, "iron_axe", 1.05));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("attackSpeed")
    void skillRaisesAttackSpeed(String skill, int lvl, String item, double factor) {
        hold(item);
        // Read after hold's tick. One more tick after buying is needed before the raised value is
        // read.
        double base = player.m_21133_(Attributes.f_22283_);
        buy(skill, lvl);
        server.tick();
        assertEquals(base * factor, player.m_21133_(Attributes.f_22283_), 1e-6);
    }

    @Test
    void sweepingStrikesHurtsEnemiesNextToTheTarget() {
        hold("iron_sword");
        buy("sweeping_strikes", 3);
        Zombie target = zombie();
        Zombie beside = zombie(2.0, 3.0);
        hit(target);
        // 15% of the 6-damage hit reaches the zombie beside the target, measured from its 20
        // health.
        assertEquals(6f * 0.15f, 20f - beside.m_21223_(), 0.01f);
    }

    @Test
    void bleedingEdgeMakesACriticalHitBleed() {
        hold("iron_sword");
        buy("bleeding_edge", 3);
        Zombie target = zombie();
        target.m_21051_(Attributes.f_22276_).m_22100_(100.0);
        target.m_21153_(100f);
        // 9 is the critical, 1.5 × 6.
        assertEquals(9f, critical(target), 0.01f);
        ticks(60);
        // After 60 ticks (three seconds), three bleed hits of 2 have landed on top of the 9.
        assertEquals(100f - 9f - 3 * 2f, target.m_21223_(), 0.01f, "2 damage a second for 4 s");
    }

    @Test
    void tendonRipSlowsOnACriticalHit() {
        hold("iron_sword");
        buy("tendon_rip", 3);
        Zombie target = zombie();
        hit(target);
        // A plain hit must not slow the target, while the critical must slow it for exactly 60
        // ticks.
        assertFalse(target.m_21023_(MobEffects.f_19597_), "not a critical hit");
        critical(target);
        assertEquals(60, target.m_21124_(MobEffects.f_19597_).m_19557_());
    }

    @Test
    void precisionStrikeSometimesMakesACriticalHit() {
        hold("iron_sword");
        buy("precision_strike", 4);
        assertTrue(tryUntil(() -> {
            Zombie z = zombie();
            float dealt = hit(z);
            z.m_146870_();
            // Lands when a plain hit dealt 9, the critical amount.
            return Math.abs(dealt - 9f) < 0.01f;
        }) > 0);
    }

    @Test
    void flameStrikeSometimesSetsTheTargetOnFireAndNotWithoutTheSkill() {
        hold("iron_sword");
        BooleanSupplier burns = () -> {
            Zombie z = zombie();
            hit(z);
            z.m_146870_();
            return z.m_6060_();
        };
        // Without the skill, 300 tries must never set the zombie on fire. With it, one of up to
        // 2000 tries must.
        assertEquals(-1, tryUntil(burns, 300), "not bought");
        buy("flame_strike", 3);
        assertTrue(tryUntil(burns) > 0);
    }

    @Test
    void windRushSometimesGivesSpeed() {
        hold("iron_sword");
        buy("wind_rush", 2);
        assertTrue(tryUntil(() -> {
            Zombie z = zombie();
            hit(z);
            z.m_146870_();
            return player.m_21023_(MobEffects.f_19596_);
        }) > 0);
    }

    @Test
    void arcaneStonesSometimesHurtEnemiesAroundThePlayer() {
        hold("iron_sword");
        buy("arcane_stones", 3);
        // The bystander stands apart from the hit target, and ten ticks pass after each hit before
        // its health is read.
        Zombie bystander = zombie(-2.0, 0.5);
        assertTrue(tryUntil(() -> {
            Zombie z = zombie();
            hit(z);
            z.m_146870_();
            ticks(10);
            return bystander.m_21223_() < 20f;
        }) > 0);
    }

    @Test
    void eviscerateSometimesKillsAtOnce() {
        hold(null);
        buy("eviscerate", 2);
        // With a bare hand, a single hit cannot take the 20 health on its own, so a kill here
        // comes only from the skill.
        assertTrue(tryUntil(() -> {
            Zombie z = zombie();
            hit(z);
            z.m_146870_();
            return z.m_21224_();
        }) > 0);
    }

    @Test
    void doubleStrikeSometimesHitsAgain() {
        hold("iron_sword");
        buy("double_strike", 3);
        assertTrue(tryUntil(() -> {
            Zombie z = zombie();
            hit(z);
            server.tick();
            z.m_146870_();
            // 8 left out of 20 means two 6-damage hits. The server tick runs before health is
            // read, so a second hit arriving then still counts.
            return Math.abs(z.m_21223_() - 8f) < 0.01f;
        }) > 0);
    }

    @Test
    void trophyHunterAndRareLootSometimesMultiplyDrops() {
        hold(null);
        buy("trophy_hunter", 4);
        buy("rare_loot", 5);
        for (int copies : new int[] {2, 3}) {
            assertTrue(tryUntil(() -> {
                Zombie z = zombie();
                kill(z);
                List<ItemEntity> drops = near(ItemEntity.class, z);
                drops.forEach(ItemEntity::m_146870_);
                int total = drops.stream().mapToInt(d -> d.m_32055_().m_41613_()).sum();
                int one = drops.stream().mapToInt(d -> d.m_32055_().m_41613_()).min().orElse(0);
                // Lands when there are several drops and their total equals the smallest stack
                // times copies, e.g. two stacks of 1 total 2 = 1 × 2.
                return drops.size() > 1 && total == one * copies;
            }) > 0, copies + " times the drops");
        }
    }

    @Test
    void everyFifthHitBurnsWithFlameWreathAndKnocksBackWithHeavyHitter() {
        hold("iron_sword");
        buy("flame_wreath", 1);
        buy("heavy_hitter", 1);
        Zombie target = zombie();
        target.m_21051_(Attributes.f_22276_).m_22100_(100.0);
        target.m_21153_(100f);
        // Hits one to four leave it unburnt. The fifth sets it on fire, and a z speed above 1
        // shows the push away.
        for (int i = 0; i < 4; i++) hit(target);
        assertFalse(target.m_6060_());
        hit(target);
        assertTrue(target.m_6060_());
        assertTrue(target.m_20184_().f_82481_ > 1.0, "pushed away: " + target.m_20184_());
    }

    @Test
    void monsterSoulGivesExtraXpForAKill() {
        hold(null);
        buy("monster_soul", 5);
        Zombie z = zombie();
        kill(z);
        // Sums the orb values within 4 blocks of the player: the zombie's own 5 plus 10 from the
        // skill.
        int xp = near(ExperienceOrb.class, player).stream().mapToInt(ExperienceOrb::m_20801_).sum();
        assertEquals(5 + 10, xp);
    }

    @Test
    void unstoppableChargeDashesWhereThePlayerLooks() {
        hold("iron_sword");
        buy("unstoppable_charge", 3);
        player.useItem(InteractionHand.MAIN_HAND);
        // The dash's z speed is 0.45 × 5, along the +z the player faces.
        assertEquals(0.45 * 5, player.m_20184_().f_82481_, 0.01);
    }
}
