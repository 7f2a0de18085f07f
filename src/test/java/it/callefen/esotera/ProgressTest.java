/*
 * Gives XP to the mining and combat mini branches through real actions on a test server, then
 * checks levels, skill points, the client tip and the esotera command. Mining XP depends on the
 * block and on a vein streak of ores broken close together in time. Combat XP comes from damage
 * dealt, damage taken, parries, kills and arrow hits. Within a test the expected numbers build on
 * one another, so changing one reward shifts every later total.
 */
package it.callefen.esotera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.esotera.capability.EsoteraCapability;
import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.registry.CapabilityRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Mining and combat XP, levels and skill points, the /esotera command. */
class ProgressTest extends SkillTestBase {
    private int xp(MiniBranch branch) {
        return SkillsUtils.getXp(player, branch);
    }

    @Test
    void breakingWithTheRightToolGivesMiningXpButPlacedBlocksGiveNone() {
        // The 100 ticks run first so no earlier streak carries over to the first ore.
        ticks(100);
        BlockPos ore = new BlockPos(2, 10, 2);
        level.m_7731_(ore, block("minecraft:iron_ore"), 3);
        breakWith("iron_pickaxe", ore);
        // Iron ore on its own gives 15.
        assertEquals(15, xp(MiniBranch.PICKAXE), "iron ore, first of its vein");
        level.m_7731_(ore, block("minecraft:diamond_ore"), 3);
        breakWith("iron_pickaxe", ore);
        // Diamond ore gives 45, plus 6 as the second ore of the vein, so the total is 66.
        assertEquals(15 + 45 + 6, xp(MiniBranch.PICKAXE), "diamond ore, second of the vein");

        level.m_7731_(ore.m_7494_(), block("minecraft:oak_log"), 3);
        breakWith("iron_axe", ore.m_7494_());
        // An oak log broken with an axe gives 12 axe XP.
        assertEquals(12, xp(MiniBranch.AXE));

        breakWith("iron_shovel", new BlockPos(0, 62, 5));
        assertEquals(3, xp(MiniBranch.SHOVEL));

        BlockPos placed = new BlockPos(4, 64, 4);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.get("iron_ore")));
        player.f_8941_.placeBlock(placed, block("minecraft:iron_ore"), InteractionHand.MAIN_HAND);
        // The same ore, placed by the player, leaves pickaxe XP at 66.
        breakWith("iron_pickaxe", placed);
        assertEquals(66, xp(MiniBranch.PICKAXE), "a placed block gives no XP");
    }

    @Test
    void fightingGivesCombatXp() {
        Zombie zombie = new Zombie(EntityType.f_20501_, level);
        zombie.m_6034_(0.5, 64, 2.5);
        zombie.m_146922_(180f);
        level.m_7967_(zombie);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.get("iron_sword")));
        // 20 ticks before the swing let the sword deal its full 6.
        ticks(20);
        player.attack(zombie);
        int melee = xp(MiniBranch.CLOSE_COMBAT);
        // Dealing 6 damage gives 2 close combat XP.
        assertEquals(2, melee, "6 damage from an iron sword, facing the target");

        player.m_6469_(player.m_269291_().m_269333_(zombie), 4f);
        // Taking 4 damage, two hearts, gives 2 survival XP.
        assertEquals(2, xp(MiniBranch.SURVIVAL), "two hearts lost");

        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.get("shield")));
        player.useItem(InteractionHand.OFF_HAND);
        // The shield must be held up for a few ticks before it blocks.
        for (int i = 0; i < 6; i++) server.tick();
        player.m_6469_(player.m_269291_().m_269333_(zombie), 4f);
        // The blocked hit adds 5 for the parry, so 2 + 5 = 7.
        assertEquals(7, xp(MiniBranch.SURVIVAL), "a parry gives 5");
        player.m_21253_();

        // A 20-tick wait before each swing keeps every hit at full strength until the zombie dies.
        while (zombie.m_6084_()) {
            ticks(20);
            player.attack(zombie);
        }
        assertTrue(xp(MiniBranch.CLOSE_COMBAT) >= melee + 5 + 2, "hits and the kill");
        // The kill, a streak of one, adds 2 survival XP, making 9.
        assertEquals(9, xp(MiniBranch.SURVIVAL), "kill streak of one gives 2");

        Zombie target = new Zombie(EntityType.f_20501_, level);
        target.m_6034_(0.5, 64, 12.5);
        level.m_7967_(target);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.get("bow")));
        player.m_150109_().m_36054_(new ItemStack(Items.get("arrow"), 16));
        player.useItem(InteractionHand.MAIN_HAND);
        // The bow is drawn for 25 ticks before release.
        ticks(25);
        player.m_21253_();
        // The arrow gets up to 40 ticks to cover the 12 blocks, and the loop stops as soon as any
        // range XP arrives.
        for (int i = 0; i < 40 && xp(MiniBranch.RANGE_COMBAT) == 0; i++) server.tick();
        assertTrue(xp(MiniBranch.RANGE_COMBAT) >= 1, "an arrow hit at 12 blocks");
    }

    @Test
    void enoughXpRaisesLevelsGivesPointsAndShowsTheTip() {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        // 1800 and 3291 are spent on two levels, leaving 100 in the mini branch, and branch level
        // 2 gives 2 points.
        SkillsUtils.addXp(player, MiniBranch.PICKAXE, 1800 + 3291 + 100, false);
        assertEquals(2, cap.getSmLevel(MiniBranch.PICKAXE));
        assertEquals(100, cap.getSmXp(MiniBranch.PICKAXE));
        assertEquals(2, cap.getBranchLevel("mining"));
        assertEquals(2, cap.getSkillPoints(), "one point per branch level, none below mini level 5");

        // The next three levels' costs, minus the 100 already held, lift the mini branch from
        // level 2 to exactly level 5.
        SkillsUtils.addXp(player, MiniBranch.PICKAXE, SkillsUtils.xpForLevel(2) + SkillsUtils.xpForLevel(3)
                + SkillsUtils.xpForLevel(4) - 100, false);
        assertEquals(5, cap.getSmLevel(MiniBranch.PICKAXE));
        assertTrue(cap.getSkillPoints() >= 4, "mini level 5 gives a point too");

        // One server tick and one client tick deliver the sync and draw the tip.
        server.tick();
        Minecraft.m_91087_().tick();
        // The tip is found in the text the client GUI drew.
        assertTrue(Minecraft.m_91087_().renderGui().drawnText().stream().anyMatch(t -> t.contains("Skill point")));
        assertEquals(cap.getSkillPoints(), PlayerDataTest.clientCap().getSkillPoints());
    }

    @Test
    void esoteraCommandDoesWhatItSaysAndOnlyForOperators() {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        // Dev starts at op level 0, so the command returns 0 and adds nothing.
        assertEquals(0, server.runCommand(player.m_20203_(), "/esotera skill_points add Dev 5"), "op level 0");
        assertEquals(0, cap.getSkillPoints());

        server.setOp("Dev", 2);
        assertEquals(1, server.runCommand(player.m_20203_(), "/esotera skill_points add Dev 5"));
        // Sets an XP modifier of 2 on Dev, which is checked further down.
        assertEquals(1, server.runCommand(player.m_20203_(), "esotera xp modifier Dev 2"));
        assertEquals(1, server.runCommand(player.m_20203_(), "esotera xp add Dev pickaxe 500"));
        // XP added by the command ignores the modifier, so 500 stays 500.
        assertEquals(500, cap.getSmXp(MiniBranch.PICKAXE), "added without the modifier");
        // An unknown branch name makes the command return 0.
        assertEquals(0, server.runCommand(player.m_20203_(), "esotera xp add Dev fishing 5"));
        assertEquals(1, server.runCommand(player.m_20203_(), "esotera skill_points set Dev 3"));
        assertEquals(3, cap.getSkillPoints());
        assertEquals(2f, cap.getXpModifier());

        cap.getSkill("steady_hands").setPurchased(true);
        cap.getSkill("steady_hands").setLvl(3);
        assertEquals(1, server.runCommand(player.m_20203_(), "esotera reset Dev"));
        // Reset refunds 1 for the purchase plus 2 for the upgrades from level 1 to 3, so 3 + 3 =
        // 6, and it sets the level back to 1.
        assertEquals(6, cap.getSkillPoints(), "1 + 2 upgrades refunded");
        assertEquals(1, cap.getSkill("steady_hands").getLvl());

        // The messages are joined so each check can search the whole text and print it if it
        // fails.
        String said = String.join("\n", player.receivedMessages().stream().map(m -> m.getString()).toList());
        assertTrue(said.contains("Dev now has 5 skill points"), said);
        assertTrue(said.contains("Added 500 XP to PICKAXE for Dev"), said);
        assertTrue(said.contains("Unknown branch: fishing"), said);
        assertTrue(said.contains("Reset the skills of Dev, refunding 3 points"), said);
    }
}
