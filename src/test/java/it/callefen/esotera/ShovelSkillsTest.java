/*
 * Tests Mining/Shovel skills through the row helpers of MiningSkillsBase, with a netherite shovel
 * in hand before each test. Each row names a skill, the level to buy it at, the block to dig and
 * the result expected, such as a speed factor, a check on the drops, or a change in one of the
 * player's values.
 */
package it.callefen.esotera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.leveling.utils.SkillsUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Mining / Shovel: each skill, bought and active, takes effect through the host's events. */
class ShovelSkillsTest extends MiningSkillsBase {
    @BeforeEach
    void holdShovel() {
        hold("netherite_shovel");
    }

    @Test
    void speedSkillsRaiseTheShovelsDigSpeed() {
        player.m_6853_(true);
        // Each row gives skill, level, block and speed factor. For example, quick_spade at level 3
        // expects 1.12.
        speedRows(new Object[][]{{"quick_spade", 3, "dirt", 1.12f}, {"spade_master", 1, "dirt", 1.25f}});
        float base = speed(player, "dirt");

        BlockPos feet = player.m_20183_();
        level.m_7731_(feet, block("water"), 3);
        // Water at the feet and the block above, with the flag set to false, applies two penalties
        // of one fifth each: 1/5 × 1/5 = 1/25 of the base.
        level.m_7731_(feet.m_7494_(), block("water"), 3);
        player.m_6853_(false);
        assertEquals(base / 25, speed(player, "dirt"), 1e-4, "under water, swimming");
        buy(player, "mud_diver", 1, true);
        // mud_diver must cancel both penalties and restore the base speed.
        assertEquals(base, speed(player, "dirt"), 1e-4, "mud_diver");
    }

    @Test
    void dropSkillsAddToWhatTheBlockDrops() {
        level.setBiome(POS, "swamp");
        dropRow("slimy_trail", 1, "dirt", has("slime_ball"), 1000);
        dropRow("sand_fortune", 3, "sand", s -> count(s, "sand") == 2, 1000);
        dropRow("gravel_digger", 3, "gravel", s -> count(s, "gravel") == 2, 1000);
        dropRow("flint_gatherer", 2, "gravel", has("flint"), 1000);
        // clay_ball must give exactly 8 clay balls from a single break.
        dropRow("clay_ball", 1, "clay", s -> count(s, "clay_ball") == 8, 1);
        dropRow("root_harvest", 1, "dirt", has("carrot", "potato", "beetroot"), 1000);
        dropRow("archaeologist", 2, "dirt", has("iron_ingot", "gold_ingot", "lapis_lazuli", "emerald",
                "prismarine_crystals", "map", "tnt"), 1000);
        dropRow("underground_surprise", 4, "dirt", has("iron_nugget", "gold_nugget"), 1000);
        dropRow("sand_prospector", 3, "sand", has("gold_nugget"), 1000);
        dropRow("gravel_prospector", 2, "gravel", has("iron_nugget"), 1000);
        dropRow("fertile_soil", 2, "dirt", has("bone_meal"), 1000);
        dropRow("soul_whisper", 2, "soul_sand", s -> s.stream().anyMatch(e -> e instanceof ExperienceOrb), 1000);
        dropRow("buried_treasure", 2, "dirt", has("golden_apple", "diamond", "emerald"), 1000);
        dropRow("treasure_unpacker", 1, "dirt", s -> s.size() > 1, 1000);
        dropRow("cursed_prospector", 4, "soul_sand", has("ancient_debris"), 1000);
        dropRow("earth_talisman", 4, "dirt", has("esotera:xp_bottle"), 1000);
        dropRow("earths_blessing", 3, "dirt", has("diamond", "emerald", "amethyst_shard", "echo_shard"), 500);
        // dirt_magnet must leave exactly one dirt, with every dropped entity passing that check.
        dropRow("dirt_magnet", 1, "dirt", s -> s.stream().allMatch(Entity::m_20068_) && count(s, "dirt") == 1, 1);
    }

    @Test
    void statSkillsChangeThePlayerOrTheTool() {
        // Both values start at 10, leaving room for fed_digger and earth_energy to raise them by
        // 1.
        player.m_21153_(10f);
        player.m_36324_().m_38705_(10);
        statRow("diggers_agility", 5, "dirt", p -> p.m_21124_(MobEffects.f_19598_) == null ? 0 : 1, 1);
        // experienced_digger is measured by the shovel branch's XP, which must rise by 20.
        statRow("experienced_digger", 3, "dirt", p -> SkillsUtils.getXp(p, MiniBranch.SHOVEL), 20);
        statRow("fed_digger", 3, "dirt", p -> p.m_36324_().m_38702_(), 1);
        statRow("earth_energy", 1, "dirt", Player::m_21223_, 1);
        statRow("earth_shield", 2, "dirt", Player::m_6103_, 6);
        // Damage is negated, so less wear reads as a gain. The expected 0 means a break adds none.
        statRow("sturdy_spade", 2, "dirt", p -> -p.m_21205_().m_41773_(), 0);
        statRow("infinite_spade", 3, "dirt", p -> -p.m_21205_().m_41773_(), 0);
        // 1200 ticks is 60 seconds at 20 ticks a second.
        for (int i = 0; i < 1200; i++) server.tick();
        assertEquals(0f, player.m_6103_(), "the earth shield is gone after 60 s");
    }

    @Test
    void earthshakerDigsTheWallAroundTheBlock() {
        buy(player, "earthshaker", 1, true);
        player.f_8941_.m_9280_(POS);
        for (int dx = -1; dx <= 1; dx++) {
            // Breaking POS must clear the whole 3 by 3 square around it in its x-y plane.
            for (int dy = -1; dy <= 1; dy++) assertTrue(level.m_8055_(POS.m_7918_(dx, dy, 0)).m_60795_(), dx + "," + dy);
        }
        // A block two steps along x lies outside the square and must stay.
        assertFalse(level.m_8055_(POS.m_7918_(2, 0, 0)).m_60795_());
    }

    @Test
    void livingShovelRepairsTheHeldShovelEvery40Seconds() {
        ItemStack shovel = player.m_21205_();
        shovel.m_41721_(10);
        buy(player, "living_shovel", 2, true);
        // After 799 ticks the damage is still 10. On the 800th tick, 40 seconds in, one point is
        // repaired.
        for (int i = 0; i < 799; i++) server.tick();
        assertEquals(10, shovel.m_41773_());
        server.tick();
        assertEquals(9, shovel.m_41773_());
    }
}
