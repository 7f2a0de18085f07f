/*
 * Tests each Mining / Pickaxe skill by buying it with SkillTestBase.buy and comparing the game's
 * behaviour before and after. Break speed skills are measured as a ratio of one block's break
 * progress. Drop skills mine the same spot many times and look for a drop that only the skill can
 * give. Tick and use skills are checked through attributes, effects, durability and client
 * visuals. The shared random source is reseeded to 8 before every test, so chance-based rolls, and
 * the try counts that depend on them, come out the same on every run.
 */
package it.callefen.esotera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.registry.CapabilityRegistry;
import it.callefen.ethecore.client.ClientVFXManager;
import it.callefen.ethecore.utils.RandomUtils;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Mining / Pickaxe: each skill through the host's break speed, block break, tick and right click. */
class PickaxeSkillsTest extends SkillTestBase {
    /**
     * A spot reused by the tests that need no particular height.
     */
    private final BlockPos at = new BlockPos(2, 10, 2);

    @BeforeEach
    void seed() {
        RandomUtils.random().setSeed(8);
    }

    private void hold(String item) {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.get(item)));
    }

    /** Puts the block at pos, breaks it with a fresh diamond pickaxe and gives the items it dropped. */
    private List<ItemStack> mine(String id, BlockPos pos) {
        // Old item entities are discarded first, so the returned list holds only what this break
        // dropped.
        level.entities().stream().filter(e -> e instanceof ItemEntity).forEach(Entity::m_146870_);
        level.m_7731_(pos, block(id), 3);
        hold("diamond_pickaxe");
        // The break goes through the player's game mode, so the mod's break handling sees the
        // player and the held tool.
        player.f_8941_.m_9280_(pos);
        return level.entities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).m_32055_()).toList();
    }

    /** Mines until the check holds; gives the number of tries (0: it never did in the given tries). */
    private int mineUntil(String id, BlockPos pos, int tries, Predicate<List<ItemStack>> check) {
        // Tries count from 1, so a result of 0 can only mean the check never held. A result of 500
        // means the first 499 breaks failed.
        for (int i = 1; i <= tries; i++) {
            if (check.test(mine(id, pos))) return i;
        }
        return 0;
    }

    private static Predicate<List<ItemStack>> has(String item, int count) {
        Item it = Items.get(item);
        // A count of 0 matches any stack size; any other count must match exactly.
        return drops -> drops.stream().anyMatch(s -> s.m_150930_(it) && (count == 0 || s.m_41613_() == count));
    }

    /**
     * The block is set first because break progress is measured against the block at that spot.
     */
    private float breakProgress(String id) {
        level.m_7731_(at, block(id), 3);
        return block(id).m_60625_(player, level, at);
    }

    @Test
    void speedSkillsRaiseTheBreakSpeed() {
        player.m_6853_(true);
        Object[][] rows = {
                {"steady_hands", 3, "stone", 1.15f},
                {"speed_miner", 3, "iron_ore", 1.075f},
                {"efficient_digger", 3, "iron_ore", 1.15f},
                {"efficient_mining", 3, "iron_ore", 1.15f},
                {"obsidian_shaper", 1, "obsidian", 3f},
        };
        // An iron pickaxe stays in the off hand throughout, while each row's ratio is taken with
        // the diamond pickaxe in the main hand.
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.get("iron_pickaxe")));
        for (Object[] row : rows) {
            String skill = (String) row[0];
            hold("diamond_pickaxe");
            float before = breakProgress((String) row[2]);
            buy(skill, (Integer) row[1]);
            // The after/before ratio cancels the tool's and the block's own speed and leaves only
            // the skill's multiplier, for example 1.15 for steady_hands at level 3 on stone or 3
            // for obsidian_shaper.
            assertEquals((Float) row[3], breakProgress((String) row[2]) / before, 1e-4, skill);
            // Turning the skill off must restore the exact baseline, and it also keeps this skill
            // out of the next row's ratio.
            CapabilityRegistry.getCap(player).getSkill(skill).setActive(false);
            assertEquals(before, breakProgress((String) row[2]), 1e-6, skill + " toggled off");
        }
    }

    @Test
    void underwaterMinerUndoesTheWaterSlowdown() {
        player.m_6853_(true);
        hold("diamond_pickaxe");
        float dry = breakProgress("stone");
        BlockPos eyes = BlockPos.m_274561_(player.m_20185_(), player.m_20188_(), player.m_20189_());
        level.m_7731_(eyes, block("water"), 3);
        // With water at eye height the progress drops to a fifth, the usual underwater slowdown.
        assertEquals(dry / 5f, breakProgress("stone"), 1e-6);
        buy("underwater_miner", 1);
        // underwater_miner brings the progress all the way back to the dry value, not just part of
        // it.
        assertEquals(dry, breakProgress("stone"), 1e-6);
    }

    @Test
    void dropSkillsChangeWhatTheBlockDrops() {
        Object[][] rows = {
                {"lucky_strike", 1, "iron_ore", 10, has("raw_iron", 2)},
                {"smelters_touch", 1, "iron_ore", 10, has("iron_ingot", 0)},
                {"returning_ore", 5, "iron_ore", 10, has("iron_ore", 1)},
                {"crystal_affinity", 1, "nether_quartz_ore", 10, has("quartz", 2)},
                {"bone_vein", 2, "stone", 10, has("bone", 0).or(has("bone_block", 1))},
                {"diamond_fortune", 5, "diamond_ore", 10, has("diamond", 2)},
                {"netherite_fortune", 5, "ancient_debris", 10, has("ancient_debris", 2)},
                {"gold_vein", 2, "gold_ore", 10, has("gold_nugget", 1)},
                {"deep_treasures", 3, "stone", 10, (Predicate<List<ItemStack>>) d -> d.size() == 2},
                {"depths_blessing", 1, "deepslate_iron_ore", -50, has("raw_iron", 3)},
        };
        for (Object[] row : rows) {
            String skill = (String) row[0];
            @SuppressWarnings("unchecked")
            Predicate<List<ItemStack>> check = (Predicate<List<ItemStack>>) row[4];
            // The row's third value is the y of the spot. depths_blessing needs -50, far below the
            // other rows.
            BlockPos pos = new BlockPos(2, (Integer) row[3], 2);
            // Before buying, 300 breaks must never meet the check, so the drop cannot come from
            // normal loot. After buying, it must appear within 2000 breaks.
            assertEquals(0, mineUntil((String) row[2], pos, 300, check), skill + " not bought");
            buy(skill, (Integer) row[1]);
            assertTrue(mineUntil((String) row[2], pos, 2000, check) > 0, skill);
            // The skill is turned off after its row, so later rows see only their own skill.
            CapabilityRegistry.getCap(player).getSkill(skill).setActive(false);
        }
    }

    @Test
    void midasTouchDropsAGoldBlockEveryFiveHundredthStone() {
        buy("midas_touch", 1);
        // The test needs exactly 500 tries: the first 499 stones give no gold block, so the drop
        // follows a count of stones, not chance.
        assertEquals(500, mineUntil("stone", at, 600, has("gold_block", 1)));
    }

    @Test
    void breakEffectSkillsFeedHealBoostAndGiveXp() {
        buy("well_fed_mine", 2);
        player.m_36324_().m_38705_(10);
        // Food must go from 10 to 11 on some iron ore break within 500 tries.
        assertTrue(mineUntil("iron_ore", at, 500, d -> player.m_36324_().m_38702_() == 11) > 0, "well_fed_mine");

        buy("ore_regeneration", 1);
        player.m_21153_(10f);
        // Health must go from 10 to 12, so one iron ore break heals 2.
        assertTrue(mineUntil("iron_ore", at, 500, d -> player.m_21223_() == 12f) > 0, "ore_regeneration");

        buy("miners_haste", 1);
        assertTrue(mineUntil("stone", at, 100, d -> player.m_21023_(MobEffects.f_19598_)) > 0, "miners_haste");

        // The 81 ticks run before the first coal ore, so the streak from the earlier ores has
        // ended.
        ticks(81);
        // This is a one-element array so the lambda can update the running total it compares
        // against.
        int[] xp = {SkillsUtils.getXp(player, MiniBranch.PICKAXE)};
        Predicate<List<ItemStack>> bonus = d -> {
            int gained = SkillsUtils.getXp(player, MiniBranch.PICKAXE) - xp[0];
            xp[0] += gained;
            ticks(81); // no vein streak on the next ore: coal gives 12
            // Plain coal gives 12, so a gain of 25 or more must include the skill's bonus. Without
            // the skill, 20 tries never reach it.
            return gained >= 25;
        };
        assertEquals(0, mineUntil("coal_ore", at, 20, bonus), "experienced_miner not bought");
        buy("experienced_miner", 3);
        assertTrue(mineUntil("coal_ore", at, 20, bonus) > 0, "experienced_miner");
    }

    @Test
    void slowerWearSometimesSparesThePickaxe() {
        buy("slower_wear", 3);
        // The check passes on the first break after which the pickaxe still shows no damage.
        assertTrue(mineUntil("stone", at, 100, d -> player.m_21205_().m_41773_() == 0) > 0);
    }

    @Test
    void excavatorsLegacyGivesLuckForAMinute() {
        buy("excavators_legacy", 1);
        mine("iron_ore", at);
        mine("iron_ore", at);
        // Two iron ore breaks leave 0.2 luck, and 1200 ticks, one minute, remove it.
        assertEquals(0.2, player.m_21133_(Attributes.f_22286_), 1e-6);
        ticks(1200);
        assertEquals(0.0, player.m_21133_(Attributes.f_22286_), 1e-6);
    }

    @Test
    void excavatorsMineTheirAreaWithThePickaxe() {
        // Yaw and pitch are fixed so the area's orientation is known: the 3x1 runs up and down,
        // and the block two along x is left standing.
        player.m_146922_(180f);
        player.m_146926_(0f);
        BlockPos centre = new BlockPos(0, 40, -3);
        buy("master_excavator", 1);
        mine("stone", centre);
        assertTrue(level.m_8055_(centre.m_7494_()).m_60795_() && level.m_8055_(centre.m_7495_()).m_60795_(), "3x1");
        assertFalse(level.m_8055_(centre.m_7918_(2, 0, 0)).m_60795_());

        CapabilityRegistry.getCap(player).getSkill("master_excavator").setActive(false);
        buy("3d_mining_technique", 1);
        // The centre moves up 5 so the second area is solid stone, not the hole left by the first
        // break.
        centre = centre.m_6630_(5);
        mine("stone", centre);
        // Every block in the 3x3 square across x and y, at the centre's z, must be air.
        for (BlockPos p : BlockPos.m_121940_(centre.m_7918_(-1, -1, 0), centre.m_7918_(1, 1, 0))) {
            assertTrue(level.m_8055_(p).m_60795_(), "3x3 " + p);
        }
    }

    @Test
    void moveSpeedSkillsWithATorchOrDeepDown() {
        double base = player.m_21133_(Attributes.f_22279_);
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.get("torch")));
        server.tick();
        // A torch without the skill changes nothing.
        assertEquals(base, player.m_21133_(Attributes.f_22279_), 1e-9, "not bought");
        buy("bright_light", 4);
        server.tick();
        // bright_light at level 4 with a torch in the off hand gives base ×1.2, and emptying that
        // hand removes the boost.
        assertEquals(base * 1.2, player.m_21133_(Attributes.f_22279_), 1e-9, "bright_light");
        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        server.tick();
        assertEquals(base, player.m_21133_(Attributes.f_22279_), 1e-9, "no torch");

        buy("tunnel_rat", 4);
        server.tick();
        // tunnel_rat gives nothing at this height. Moving the player to y 20 gives base ×1.2.
        assertEquals(base, player.m_21133_(Attributes.f_22279_), 1e-9, "above Y 30");
        player.m_6034_(player.m_20185_(), 20, player.m_20189_());
        server.tick();
        assertEquals(base * 1.2, player.m_21133_(Attributes.f_22279_), 1e-9, "tunnel_rat");
    }

    @Test
    void livingPickaxeRepairsTheHeldPickaxe() {
        ItemStack pick = new ItemStack(Items.get("iron_pickaxe"));
        pick.m_41721_(5);
        player.m_21008_(InteractionHand.MAIN_HAND, pick);
        buy("living_pickaxe", 3);
        // After 899 ticks the damage is still 5. The 900th tick, at 45 s, repairs one point.
        ticks(899);
        assertEquals(5, pick.m_41773_());
        server.tick();
        assertEquals(4, pick.m_41773_(), "45 s");
    }

    @Test
    void stoneSenseOutlinesOreNearby() {
        level.m_7731_(player.m_20183_().m_7918_(3, -2, 0), block("diamond_ore"), 3);
        hold("iron_pickaxe");
        // Clearing the client effects first means the count below depends only on these two uses.
        ClientVFXManager.clear();
        player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(ClientVFXManager.getActiveEffects().isEmpty(), "not bought");
        buy("stone_sense", 1);
        player.useItem(InteractionHand.MAIN_HAND);
        // The single diamond ore cube, placed three blocks over and two down, gets one outline per
        // edge, so 12.
        assertEquals(12, ClientVFXManager.getActiveEffects().size(), "the ore's twelve edges");
    }
}
