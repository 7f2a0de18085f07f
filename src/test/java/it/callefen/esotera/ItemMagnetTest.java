/*
 * Runs one row per magnet skill, each on its own launched server. The skill is marked bought and
 * active, and the player breaks a block with the matching tool. The test then follows the single
 * dropped item until it is gone and the player's inventory holds it.
 */
package it.callefen.esotera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.esotera.example.Start;
import it.callefen.esotera.leveling.data.SkillData;
import it.callefen.esotera.registry.CapabilityRegistry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Drops of magnetic_pick, magnetic_axe and dirt_magnet fly to their owner and are picked up. */
class ItemMagnetTest {

    @Test
    void magnetisedDropsFlyToTheOwnerAndArePickedUp() {
        String[][] rows = {
                {"magnetic_pick", "iron_pickaxe", "diamond_ore", "diamond"},
                {"magnetic_axe", "iron_axe", "oak_log", "oak_log"},
                {"dirt_magnet", "iron_shovel", "dirt", "dirt"},
        };
        for (String[] row : rows) {
            // Launched inside the loop, so each row gets its own server, player and level.
            MinecraftServer server = Start.launch();
            ServerPlayer player = server.m_6846_().m_11255_("Dev");
            ServerLevel level = player.m_284548_();
            SkillData skill = CapabilityRegistry.getCap(player).getSkill(row[0]);
            // Only purchased and active are set, and the skill level stays at whatever the
            // capability holds.
            skill.setPurchased(true);
            skill.setActive(true);

            // The block is four blocks along x and z and one down from the player's block, so the
            // drop starts some distance away and has to travel.
            BlockPos pos = player.m_20183_().m_7918_(4, -1, 4);
            level.m_7731_(pos, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:" + row[2])).m_49966_(), 3);
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.get(row[1])));
            player.f_8941_.m_9280_(pos);
            List<ItemEntity> drops = level.entities().stream().filter(e -> e instanceof ItemEntity).map(e -> (ItemEntity) e).toList();
            // Exactly one item entity must exist after the break, so the level holds no other
            // item.
            assertEquals(1, drops.size(), row[0]);
            ItemEntity drop = drops.get(0);
            double start = drop.m_20270_(player);
            for (int i = 0; i < 10; i++) server.tick();
            // Within 10 ticks, the distance must shrink by more than one block, which a drop lying
            // still would not do.
            assertTrue(drop.m_20270_(player) < start - 1, row[0] + " flies toward the player");
            // Ticks up to 60 more times, stopping early once the drop is removed.
            for (int i = 0; i < 60 && !drop.m_213877_(); i++) server.tick();
            assertTrue(drop.m_213877_(), row[0]);
            // Pickup is proven by the inventory holding the row's item, which for diamond_ore is
            // diamond, not the ore.
            assertTrue(player.m_150109_().m_36063_(new ItemStack(Items.get(row[3]))), row[0] + " picked up");
        }
    }
}
