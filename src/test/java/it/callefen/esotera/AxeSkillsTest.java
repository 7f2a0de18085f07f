/*
 * Checks each axe skill of the mining tree on a running server. Every test holds a netherite axe,
 * turns a skill on with buy, and then breaks blocks, ticks the server or hurts the player. It
 * compares a measure with its value before the skill. The row helpers from MiningSkillsBase do the
 * repeated dig-and-check work, and the timed skills are driven by counting server ticks at 20 a
 * second.
 */
package it.callefen.esotera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.leveling.utils.SkillsUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.SaplingBlock;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Mining / Axe: each skill, bought and active, takes effect through the host's events. */
class AxeSkillsTest extends MiningSkillsBase {
    @BeforeEach
    void holdAxe() {
        // Every test starts with a fresh netherite axe in the main hand.
        hold("netherite_axe");
    }

    private double runSpeed() {
        return player.m_21133_(Attributes.f_22279_);
    }

    @Test
    void speedSkillsRaiseTheAxesDigSpeed() {
        // The iron axe stays in the off hand for the whole test, so every row's base speed is read
        // with it there.
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.get("iron_axe")));
        // For each row, the base speed is read, the skill is turned on and the speed must become
        // base times the factor, then the skill is toggled off. With quick_harvest, pumpkin must
        // break 100 times faster.
        speedRows(new Object[][]{{"lumberjack", 3, "oak_log", 1.15f}, {"quick_lumberjack", 2, "oak_planks", 1.2f},
                {"quick_harvest", 1, "pumpkin", 100f}, {"double_grip", 2, "oak_log", 1.2f}, {"axe_master", 2, "oak_planks", 1.3f}});
    }

    @Test
    void dropSkillsAddToWhatTheBlockDrops() {
        BlockPos sapling = new BlockPos(3, 64, 5);
        // The sapling is placed once, before all rows, and only the forests_mercy row reads it.
        level.m_7731_(sapling, block("oak_sapling"), 3);
        // Each row gets up to 1000 tries, and each row's skill is switched off before the next row
        // starts.
        dropRow("charred_wood", 3, "oak_log", has("charcoal"), 1000);
        dropRow("charcoal_burner", 1, "oak_log", s -> count(s, "charcoal") == 2, 1000, "charred_wood");
        // dropRow leaves the skills passed as helpers switched on, so charred_wood is turned off
        // here before the rows that follow.
        buy(player, "charred_wood", 1, false);
        // This row lands when a single log breaks into two logs.
        dropRow("double_harvest", 3, "oak_log", s -> count(s, "oak_log") == 2, 1000);
        dropRow("spider_tree", 5, "oak_leaves", has("string"), 1000);
        dropRow("carpenter", 2, "jungle_leaves", has("stick"), 1000);
        dropRow("apple_gatherer", 3, "jungle_leaves", has("apple"), 1000);
        dropRow("woodchips", 2, "oak_log", has("stick"), 1000);
        dropRow("coal_heart", 2, "oak_log", has("coal_block"), 1000);
        dropRow("golden_foliage", 4, "oak_leaves", has("golden_apple", "enchanted_golden_apple"), 1000);
        // This row lands once the block at the sapling's place is no longer a sapling.
        dropRow("forests_mercy", 3, "oak_log", s -> !(level.m_8055_(sapling).m_60734_() instanceof SaplingBlock), 1000);
        // Max 1 means the first dig with the skill must already give exactly one log, and every
        // spawned entity must answer true to m_20068_.
        dropRow("magnetic_axe", 1, "oak_log", s -> s.stream().allMatch(Entity::m_20068_) && count(s, "oak_log") == 1, 1);
    }

    @Test
    void statSkillsChangeThePlayerOrTheAxe() {
        // Health and food are set to 10, below full, so the skills that raise them have room to
        // show a rise.
        player.m_21153_(10f);
        player.m_36324_().m_38705_(10);
        statRow("woodcutters_speed", 1, "oak_log", p -> p.m_21124_(MobEffects.f_19598_) == null ? 0 : 1, 1);
        statRow("dryads_blessing", 1, "oak_log", p -> p.m_21124_(MobEffects.f_19605_) == null ? 0 : 1, 1);
        // At level 3, a single dig must add at least 1 food.
        statRow("well_fed_lumberjack", 3, "oak_log", p -> p.m_36324_().m_38702_(), 1);
        // A single log must give at least 20 axe xp.
        statRow("wood_experience", 3, "oak_log", p -> SkillsUtils.getXp(p, MiniBranch.AXE), 20);
        statRow("forest_energy", 2, "oak_log", Player::m_21223_, 1);
        // The measure is minus the wear, so a rise of 4 means the axe lost 4 wear in one dig.
        statRow("repairman", 2, "oak_log", p -> -p.m_21205_().m_41773_(), 4);
        // Delta 0 means a dig lands when the wear does not grow. Without the skill, a fresh tool
        // goes from 100 to 101 wear, a measured change of -1.
        statRow("sturdy_axe", 2, "oak_log", p -> -p.m_21205_().m_41773_(), 0);
        statRow("infinite_axe", 2, "oak_log", p -> -p.m_21205_().m_41773_(), 0);
        statRow("light_hand", 1, "oak_leaves", p -> -p.m_21205_().m_41773_(), 0);
    }

    @Test
    void choppingHasteGivesSpeedEveryFifthLogFor60Seconds() {
        double base = runSpeed();
        buy(player, "chopping_haste", 1, true);
        // Four logs give nothing, and the fifth gives 5% more speed.
        for (int i = 0; i < 4; i++) dig("oak_log");
        assertEquals(base, runSpeed(), 1e-9);
        dig("oak_log");
        assertEquals(base * 1.05, runSpeed(), 1e-9);
        // After 1200 ticks, which is 60 seconds, the bonus is gone.
        for (int i = 0; i < 1200; i++) server.tick();
        assertEquals(base, runSpeed(), 1e-9);
    }

    @Test
    void sprintersAxeSpeedsTheRunWithAnAxeInHand() {
        double base = runSpeed();
        buy(player, "sprinters_axe", 3, true);
        // One tick lets the level-3 bonus of 15% apply. After switching to a stick, one more tick
        // removes it.
        server.tick();
        assertEquals(base * 1.15, runSpeed(), 1e-9);
        hold("stick");
        server.tick();
        assertEquals(base, runSpeed(), 1e-9);
    }

    @Test
    void forestGiantChopsTheLogsAroundTheChoppedOne() {
        for (int dx = -1; dx <= 1; dx++) {
            // Places nine logs in the x-y plane around POS, POS included.
            for (int dy = -1; dy <= 1; dy++) level.m_7731_(POS.m_7918_(dx, dy, 0), block("oak_log"), 3);
        }
        buy(player, "forest_giant", 1, true);
        // Breaking only the middle log must clear all nine, and each failure message carries its
        // offset.
        player.f_8941_.m_9280_(POS);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) assertTrue(level.m_8055_(POS.m_7918_(dx, dy, 0)).m_60795_(), dx + "," + dy);
        }
    }

    @Test
    void forestHeartRepairsTheHeldAxeEvery45Seconds() {
        ItemStack axe = player.m_21205_();
        // The axe starts at 10 wear.
        axe.m_41721_(10);
        buy(player, "forest_heart", 2, true);
        // 899 ticks leave the wear at 10, and tick 900 (45 seconds) takes it to 9.
        for (int i = 0; i < 899; i++) server.tick();
        assertEquals(10, axe.m_41773_());
        server.tick();
        assertEquals(9, axe.m_41773_());
    }

    @Test
    void kingOfTheForestSavesFromALethalHitOnceInTenMinutes() {
        buy(player, "king_of_the_forest", 1, true);
        // 1000 damage is lethal, yet the skill leaves the player alive at 1 health.
        player.m_6469_(player.m_269291_().m_269425_(), 1000f);
        assertFalse(player.m_21224_());
        assertEquals(1f, player.m_21223_());
        // Only 20 ticks later, a second lethal hit kills, so the save does not return that soon.
        for (int i = 0; i < 20; i++) server.tick();
        player.m_6469_(player.m_269291_().m_269425_(), 1000f);
        assertTrue(player.m_21224_(), "on cooldown");
    }
}
