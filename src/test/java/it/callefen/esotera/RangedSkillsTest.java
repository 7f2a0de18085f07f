/*
 * Checks each Combat/Ranged skill in a running test world. The helpers buy a skill at a given
 * level and on/off state, spawn zombies on the +z line, and fire arrows from the player with a
 * reseeded random so each shot repeats. Most tests first measure a shot with the skill not bought
 * or toggled off, then turn it on and compare. Where a skill only triggers by chance, the test
 * retries up to a fixed bound. Skills bought in one row of a table test are switched off at the
 * end of that row, so the next row starts from a plain shot.
 */
package it.callefen.esotera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.esotera.capability.SyncCapabilityManager;
import it.callefen.esotera.leveling.data.SkillData;
import it.callefen.esotera.registry.CapabilityRegistry;
import it.callefen.ethecore.client.ClientVFXManager;
import it.callefen.ethecore.utils.RandomUtils;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Combat / Ranged: each skill, bought, changes its shot; not bought or toggled off, it does nothing. */
class RangedSkillsTest extends SkillTestBase {

    @BeforeEach
    void seed() {
        // Reseeding the shared random before every test makes chance rolls fall the same way on
        // each run, so loops that retry until a skill triggers end on the same attempt every time.
        RandomUtils.random().setSeed(42L);
    }

    /**
     * Marks the skill bought at lvl and active or not, then syncs the capability so both sides see
     * the change before the next shot. Table tests call it with active false to compare an owned
     * but toggled-off skill, and again at the end of a row to clear it for the next row.
     */
    private void skill(String id, int lvl, boolean active) {
        SkillData skill = CapabilityRegistry.getCap(player).getSkill(id);
        skill.setPurchased(true);
        skill.setLvl(lvl);
        skill.setActive(active);
        SyncCapabilityManager.sync(player);
    }

    /**
     * Spawns at height 64. Most tests pass 0.5, 10.5, a block-centred spot on the +z line along
     * which hit shoots.
     */
    private Zombie zombie(double x, double z) {
        Zombie zombie = new Zombie(EntityType.f_20501_, level);
        zombie.m_6034_(x, 64, z);
        level.m_7967_(zombie);
        return zombie;
    }

    /** An arrow from the player, straight along the given motion, its own random seeded. */
    private Arrow shoot(Vec3 motion, Consumer<Arrow> prep) {
        Arrow arrow = new Arrow(level, player);
        // Passing the motion's own length and no spread makes the arrow leave at exactly the given
        // velocity, which is why joinSkillsChangeTheArrow can expect a speed of exactly 3 with no
        // skill.
        arrow.m_6686_(motion.f_82479_, motion.f_82480_, motion.f_82481_, (float) motion.m_82553_(), 0f);
        // Each arrow's random is reset to the same seed, so whatever it rolls does not depend on
        // how many shots came before.
        arrow.m_217043_().m_188584_(7L);
        // prep runs before the arrow joins the level, so the flags set by the Share and OnHit rows
        // are already in place on its first tick.
        prep.accept(arrow);
        level.m_7967_(arrow);
        return arrow;
    }

    /** Shoots at the target along +z and returns the health it lost. */
    private float hit(LivingEntity target, Consumer<Arrow> prep) {
        float before = target.m_21223_();
        shoot(new Vec3(0, 0, 3), prep);
        // Ticks until health changes, for at most 20 ticks. If nothing lands the loss is 0.
        // Stopping at the first change keeps later damage, such as poison, out of the result.
        for (int i = 0; i < 20 && target.m_21223_() == before; i++) server.tick();
        return before - target.m_21223_();
    }

    /** As hit, on a target that is taken away afterwards. */
    private float hitOnce(LivingEntity target, Consumer<Arrow> prep) {
        // Every row spawns its target at the same spot, so a target left behind would take the
        // next arrow meant for the new one.
        float loss = hit(target, prep);
        target.m_146870_();
        return loss;
    }

    private List<Arrow> arrows() {
        // Collects every arrow in a 100 by 200 by 100 box around the origin, whether flying or
        // stuck. Arrows stay in this list, so tests compare counts taken before and after, or
        // clear them.
        return level.m_6443_(Arrow.class, new AABB(-50, 0, -50, 50, 200, 50), a -> true);
    }

    /**
     * One row: with skill bought at lvl, the health lost by target must equal ratio times the loss
     * without it.
     */
    private record Multiplier(String skill, int lvl, float ratio, Supplier<LivingEntity> target) {}

    @Test
    void damageSkillsMultiplyTheShot() {
        // A roof keeps the player in the dark for eclipse_walk.
        level.m_7731_(new BlockPos(0, 67, 0), Blocks.f_50069_.m_49966_(), 3);
        // A supplier rather than one zombie, because hitOnce removes each target after its shot.
        Supplier<LivingEntity> zombie = () -> zombie(0.5, 10.5);
        for (Multiplier row : List.of(
                new Multiplier("steady_hand", 5, 1.10f, zombie),
                new Multiplier("longshot", 2, 1.20f, zombie),
                new Multiplier("one_shot_one_kill", 1, 1.5f, zombie),
                new Multiplier("eclipse_walk", 1, 1.10f, zombie),
                new Multiplier("titan_slayer", 1, 2.0f, () -> {
                    Warden warden = new Warden(EntityType.f_217015_, level);
                    warden.m_6034_(0.5, 64, 10.5);
                    level.m_7967_(warden);
                    return warden;
                }),
                new Multiplier("deadly_precision", 3, 1.5f, zombie))) {
            // Measured before this row buys its skill. The previous row turned its own skill off,
            // so this is a plain shot.
            float base = hitOnce(row.target.get(), a -> {});
            skill(row.skill, row.lvl, false);
            // Bought but inactive must deal exactly the base loss.
            assertEquals(base, hitOnce(row.target.get(), a -> {}), 1e-4, row.skill + " toggled off");
            skill(row.skill, row.lvl, true);
            float loss = base;
            // For skills that only trigger by chance, shots repeat until the loss moves off base,
            // up to 100 tries. For example, steady_hand at level 5 must end at 1.10 times base.
            for (int i = 0; i < 100 && loss == base; i++) loss = hitOnce(row.target.get(), a -> {});
            assertEquals(row.ratio, loss / base, 1e-3, row.skill);
            skill(row.skill, row.lvl, false);
        }
    }

    @Test
    void assassinsMarkRaisesTheNextHits() {
        skill("assassins_mark", 2, true);
        Zombie zombie = zombie(0.5, 10.5);
        // The first hit marks the zombie. After 25 ticks, a second hit on the same zombie must
        // deal 1.5 times as much.
        float first = hit(zombie, a -> {});
        ticks(25);
        assertEquals(1.5f, hit(zombie, a -> {}) / first, 1e-3);
    }

    /** A crossbow bolt or a crit shot lets this share of what the armour stopped through. */
    private record Share(String skill, float share, Consumer<Arrow> prep) {}

    @Test
    void armorSkillsLetPartOfTheArmorThrough() {
        for (Share row : List.of(new Share("armor_piercing_bolt", 0.3f, a -> a.m_36793_(true)),
                new Share("soul_pierce", 0.2f, a -> a.m_36762_(true)))) {
            String id = row.skill;
            Consumer<Arrow> prep = row.prep;
            Zombie bare = zombie(0.5, 10.5);
            // With this attribute at 0 the zombie takes the full shot. The armored zombies below
            // get 20 instead.
            bare.m_21051_(Attributes.f_22284_).m_22100_(0);
            float full = hitOnce(bare, prep);
            Supplier<Zombie> armored = () -> {
                Zombie z = zombie(0.5, 10.5);
                z.m_21051_(Attributes.f_22284_).m_22100_(20);
                return z;
            };
            float base = hitOnce(armored.get(), prep);
            skill(id, 3, true);
            float loss = hitOnce(armored.get(), prep);
            // Worked example: if full is 6 and the armored base is 4, then 2 was stopped, and
            // armor_piercing_bolt's 0.3 share lets 0.6 of it through, for an expected 4.6.
            assertEquals(base + (full - base) * row.share, loss, 1e-3, id);
            skill(id, 3, false);
        }
    }

    /**
     * shots is the attempt on which the effect must first appear. A row with 0 skips that check.
     */
    private record OnHit(String skill, int lvl, Consumer<Arrow> prep, MobEffect effect, int amplifier, int ticks, int shots) {}

    @Test
    void hitSkillsPutEffectsOnTheTarget() {
        for (OnHit row : List.of(
                new OnHit("crippling_shot", 1, a -> a.m_36762_(true), MobEffects.f_19597_, 1, 40, 1),
                new OnHit("poisoner", 2, a -> {}, MobEffects.f_19614_, 0, 80, 1),
                new OnHit("frost_tip", 4, a -> {}, MobEffects.f_19597_, 3, 40, 3),
                new OnHit("stunning_shot", 3, a -> {}, MobEffects.f_19613_, 10, 40, 0))) {
            Zombie plain = zombie(0.5, 10.5);
            hitOnce(plain, row.prep);
            // One shot before buying shows the effect comes only from the skill.
            assertNull(plain.m_21124_(row.effect), row.skill + " not bought");
            skill(row.skill, row.lvl, true);
            MobEffectInstance effect = null;
            int shots = 0;
            Zombie target = null;
            // Each try uses a fresh zombie, removed after its shot. The last one stays referenced
            // for the frozen check below.
            while (effect == null && shots < 100) {
                target = zombie(0.5, 10.5);
                hit(target, row.prep);
                effect = target.m_21124_(row.effect);
                target.m_146870_();
                shots++;
            }
            assertNotNull(effect, row.skill);
            // For frost_tip, 3 means the first two hits leave no slowness and the third applies
            // it.
            if (row.shots > 0) assertEquals(row.shots, shots, row.skill + ": the shot it lands on");
            assertEquals(row.amplifier, effect.m_19564_(), row.skill);
            // The effect can tick down between being applied and being read, so a range is
            // allowed. For 40 ticks, any value from 37 to 40 passes.
            assertTrue(effect.m_19557_() <= row.ticks && effect.m_19557_() >= row.ticks - 3, row.skill + " lasts " + effect.m_19557_());
            // frost_tip must also raise this value on the target to at least 99.
            if (row.skill.equals("frost_tip")) assertTrue(target.m_146888_() >= 99, "frozen");
            skill(row.skill, row.lvl, false);
        }
    }

    /** In 15 ticks of drawing, the weapon is this many ticks further along. */
    private record Draw(String skill, int lvl, String weapon, int extraTicks) {}

    @Test
    void drawSkillsShortenTheDraw() {
        for (Draw row : List.of(new Draw("quick_draw", 3, "bow", 2), new Draw("quick_reload", 3, "crossbow", 4),
                new Draw("archers_will", 2, "bow", 3))) {
            String id = row.skill;
            skill(id, row.lvl, true);
            // Only archers_will sets this value to 3 on the player before drawing.
            if (id.equals("archers_will")) player.m_21153_(3f);
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.get(row.weapon)));
            // The player needs ammunition in the inventory before either weapon can be drawn.
            player.m_150109_().m_36054_(new ItemStack(Items.get("arrow"), 4));
            player.useItem(InteractionHand.MAIN_HAND);
            ticks(15);
            // Fifteen ticks of drawing plus the skill's extra ticks. For example, quick_reload at
            // level 3 reads 19.
            assertEquals(15 + row.extraTicks, player.m_21252_(), id);
            // Ends the draw, so the next draw counts from zero again.
            player.m_5810_();
            skill(id, row.lvl, false);
            player.useItem(InteractionHand.MAIN_HAND);
            ticks(15);
            // With the skill toggled off, the draw counts exactly one per tick.
            assertEquals(15, player.m_21252_(), id + " toggled off");
            player.m_5810_();
        }
    }

    @Test
    void joinSkillsChangeTheArrow() {
        // Normalising then scaling gives a length of exactly 3, with x about 0.2985 and z about
        // 2.985.
        Vec3 motion = new Vec3(0.3, 0, 3).m_82541_().m_82490_(3);
        assertEquals(3.0, shoot(motion, a -> {}).m_20184_().m_82553_(), 1e-6);

        skill("accelerated_projectile", 4, true);
        // accelerated_projectile at level 4 raises the speed by 16 percent, from 3 to 3.48.
        assertEquals(3.0 * 1.16, shoot(motion, a -> {}).m_20184_().m_82553_(), 1e-6, "accelerated_projectile");
        skill("accelerated_projectile", 4, false);

        skill("eagle_eye", 3, true);
        Vec3 aimed = shoot(motion, a -> {}).m_20184_();
        // Removes this arrow and the earlier ones so they cannot reach the zombies placed for
        // piercing_shot.
        arrows().forEach(a -> a.m_146870_());
        // The sideways part shrinks to 85 percent of the shot's x, while the speed stays 3, as the
        // next line checks. The arrow is turned, not slowed.
        assertEquals(0.85, aimed.f_82479_ / motion.f_82479_, 0.01, "eagle_eye: 15% closer to where the player looks");
        assertEquals(3.0, aimed.m_82553_(), 1e-6);
        skill("eagle_eye", 3, false);

        skill("piercing_shot", 1, true);
        // Both zombies stand on the arrow's line, at z 6.5 and 9.5. Only an arrow that passes
        // through the first can hurt the second.
        Zombie first = zombie(0.5, 6.5);
        Zombie second = zombie(0.5, 9.5);
        shoot(new Vec3(0, 0, 3), a -> {});
        ticks(10);
        assertTrue(first.m_21223_() < 20 && second.m_21223_() < 20, "piercing_shot: the arrow went through");
    }

    @Test
    void piercingIsOffWithoutTheSkill() {
        Zombie first = zombie(0.5, 6.5);
        Zombie second = zombie(0.5, 9.5);
        shoot(new Vec3(0, 0, 3), a -> {});
        ticks(10);
        assertTrue(first.m_21223_() < 20);
        // Without the skill, the arrow stops in the first zombie and the second keeps its starting
        // 20.
        assertEquals(20, second.m_21223_());
    }

    @Test
    void multishotMasterySometimesFiresThree() {
        shoot(new Vec3(0, 1, 3), a -> {});
        assertEquals(1, arrows().size(), "not bought");
        skill("multishot_mastery", 3, true);
        int added = 1;
        // Shoots until one shot adds more than a single arrow, up to 100 tries.
        for (int i = 0; i < 100 && added == 1; i++) {
            int before = arrows().size();
            shoot(new Vec3(0, 1, 3), a -> {});
            added = arrows().size() - before;
        }
        assertEquals(3, added, "two more arrows beside it");
    }

    @Test
    void echoShotRepeatsEveryThirdShot() {
        // Three shots with no skill leave three arrows after 11 ticks, with no echo.
        for (int i = 0; i < 3; i++) shoot(new Vec3(0, 0.5, 1), a -> {});
        ticks(11);
        assertEquals(3, arrows().size(), "not bought");
        skill("echo_shot", 3, true);
        for (int i = 0; i < 3; i++) shoot(new Vec3(0, 0.5, 1), a -> {});
        // After 5 ticks there are only the three new arrows. By tick 11 the echo of the third shot
        // has added one more.
        ticks(5);
        assertEquals(6, arrows().size());
        ticks(6);
        assertEquals(7, arrows().size(), "the third shot is repeated half a second later");
    }

    @Test
    void seekingArrowsHomeIn() {
        // At x 1.9 the zombie stands beside the line an unguided arrow flies along.
        Zombie aside = zombie(1.9, 10.5);
        shoot(new Vec3(0, 0, 1.5), a -> {});
        ticks(15);
        assertEquals(20, aside.m_21223_(), "a plain arrow misses");
        skill("seeking_arrows", 1, true);
        shoot(new Vec3(0, 0, 1.5), a -> {});
        ticks(15);
        assertTrue(aside.m_21223_() < 20, "the seeking arrow turns to it");
    }

    @Test
    void ricochetSometimesBouncesToAMob() {
        // A wall at z 6, x from -2 to 2 and heights 64 to 67, blocks the shot. The zombie at 4.5,
        // 3.5 is off the line, so only a bounce can reach it.
        for (int x = -2; x <= 2; x++)
            for (int y = 64; y <= 67; y++) level.m_7731_(new BlockPos(x, y, 6), Blocks.f_50069_.m_49966_(), 3);
        Zombie zombie = zombie(4.5, 3.5);
        shoot(new Vec3(0, 0, 2), a -> {});
        ticks(5);
        assertEquals(20, zombie.m_21223_(), "not bought");
        skill("ricochet", 4, true);
        for (int i = 0; i < 100 && zombie.m_21223_() == 20; i++) {
            shoot(new Vec3(0, 0, 2), a -> {});
            ticks(5);
        }
        assertTrue(zombie.m_21223_() < 20);
    }

    @Test
    void rapidFireSpeedsUpAfterABowKill() {
        Zombie zombie = zombie(0.5, 10.5);
        // Set to 1 so the single hit kills, which is what rapid_fire reacts to.
        zombie.m_21153_(1f);
        hit(zombie, a -> {});
        assertNull(player.m_21124_(MobEffects.f_19596_), "not bought");
        skill("rapid_fire", 2, true);
        zombie = zombie(0.5, 10.5);
        zombie.m_21153_(1f);
        hit(zombie, a -> {});
        MobEffectInstance speed = player.m_21124_(MobEffects.f_19596_);
        assertNotNull(speed);
        // The skill gives up to 80 ticks of the effect. More than 75 shows it was applied by this
        // kill, within the last few ticks.
        assertTrue(speed.m_19557_() > 75 && speed.m_19557_() <= 80);
    }

    /** When the chance lands, each drop comes this many times more. */
    private record Loot(String skill, int lvl, int extraPerDrop) {}

    @Test
    void dropSkillsMultiplyTheLoot() {
        for (Loot row : List.of(new Loot("hunters_bounty", 4, 1), new Loot("treasure_trove", 2, 4))) {
            skill(row.skill, row.lvl, true);
            int original = 0;
            int extra = 0;
            for (int i = 0; i < 1000 && extra == 0; i++) {
                // Clears items left by the previous try, so only this kill's drops are counted.
                for (ItemEntity item : level.m_6443_(ItemEntity.class, new AABB(-5, 60, 5, 5, 70, 15), e -> true)) item.m_146870_();
                Zombie zombie = zombie(0.5, 10.5);
                zombie.m_21153_(1f);
                hit(zombie, a -> {});
                List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(-5, 60, 5, 5, 70, 15), e -> !e.m_213877_());
                // One stack or none means the skill did not trigger on this kill, so the loop
                // tries again.
                if (drops.size() < 2) continue;
                // The first stack is taken as the normal drop and the rest as extra. For example,
                // treasure_trove with an original of 2 must add 8.
                original = drops.get(0).m_32055_().m_41613_();
                for (ItemEntity drop : drops.subList(1, drops.size())) extra += drop.m_32055_().m_41613_();
            }
            assertTrue(extra > 0, row.skill);
            assertEquals(row.extraPerDrop * original, extra, row.skill);
            skill(row.skill, row.lvl, false);
        }
    }

    @Test
    void endlessQuiverShootsWithoutArrows() {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.get("bow")));
        player.useItem(InteractionHand.MAIN_HAND);
        // Without arrows or the skill, the bow cannot be drawn.
        assertFalse(player.m_6117_(), "no arrows, not bought");
        skill("endless_quiver", 1, true);
        player.useItem(InteractionHand.MAIN_HAND);
        // Draws for 25 ticks, then releases, which fires the free arrow.
        ticks(25);
        player.m_21253_();
        List<Arrow> shot = arrows();
        assertEquals(1, shot.size());
        assertEquals(AbstractArrow.Pickup.CREATIVE_ONLY, shot.get(0).f_36705_, "the free arrow can't be picked up");
    }

    @Test
    void pyrotechnicCrossbowFiresFireworks() {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.get("crossbow")));
        player.useItem(InteractionHand.MAIN_HAND);
        assertFalse(player.m_6117_(), "no ammo, not bought");
        skill("pyrotechnic", 1, true);
        player.useItem(InteractionHand.MAIN_HAND);
        // Thirty ticks of drawing load the crossbow and the release stops using it. The second use
        // fires the loaded rocket.
        ticks(30);
        player.m_21253_();
        player.useItem(InteractionHand.MAIN_HAND);
        List<FireworkRocketEntity> rockets = level.m_6443_(FireworkRocketEntity.class, new AABB(-5, 60, -5, 5, 70, 5), e -> true);
        assertEquals(1, rockets.size());
        assertTrue(rockets.get(0).m_37079_(), "shot from the crossbow");
    }

    @Test
    void darknessAndSightSkillsWorkEachTick() {
        // A roof keeps the player in the dark for eclipse_walk.
        level.m_7731_(new BlockPos(0, 67, 0), Blocks.f_50069_.m_49966_(), 3);
        zombie(5.5, 5.5);
        // Clears client effects left from earlier, so the empty check below sees only this test's
        // ticks.
        ClientVFXManager.clear();
        // Twenty ticks without either skill give the player no effect and show the zombie nothing
        // on the client.
        ticks(20);
        assertNull(player.m_21124_(MobEffects.f_19609_));
        assertTrue(ClientVFXManager.getActiveEffects().isEmpty());
        skill("eclipse_walk", 1, true);
        skill("true_sight", 1, true);
        ticks(20);
        assertNotNull(player.m_21124_(MobEffects.f_19609_), "eclipse_walk: invisible in the dark");
        assertFalse(ClientVFXManager.getActiveEffects().isEmpty(), "true_sight: the zombie is shown on the client");
    }

    @Test
    void tacticalWalkKeepsFullSpeedWhileDrawing() {
        // Uses the client's player, because the value checked is read from its input.
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        local.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.get("bow")));
        local.m_150109_().m_36054_(new ItemStack(Items.get("arrow"), 4));
        Minecraft.m_91087_().pressKey(GLFW.GLFW_KEY_W);
        local.useItem(InteractionHand.MAIN_HAND);
        Minecraft.m_91087_().tick();
        // Holding W while drawing the bow scales this value to 0.2.
        assertEquals(0.2f, local.f_108618_.f_108567_, 1e-6, "slowed while drawing");
        skill("tactical_walk", 1, true);
        // One server tick and one client tick before the check put the newly bought skill into
        // effect on the client.
        server.tick();
        Minecraft.m_91087_().tick();
        assertEquals(1.0f, local.f_108618_.f_108567_, 1e-6);
    }
}
