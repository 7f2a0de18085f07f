/*
 * Launches the game before every test and gives short helpers to act on it. A skill is granted by
 * writing the player's SkillData directly. Time passes one server tick at a time. A block is
 * broken with a fresh tool placed in the main hand.
 */
package it.callefen.esotera;

import it.callefen.esotera.example.Start;
import it.callefen.esotera.leveling.data.SkillData;
import it.callefen.esotera.registry.CapabilityRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;

/** What the tests that drive the server share: the mod loaded with the player "Dev" joined, buying a skill,
 * ticking, looking up a block state, breaking a block with a tool. */
abstract class SkillTestBase {
    MinecraftServer server;
    ServerPlayer player;
    ServerLevel level;

    /**
     * Runs before every test, so the three fields always hold what the latest launch gave.
     */
    @BeforeEach
    void start() {
        server = Start.launch();
        player = server.m_6846_().m_11255_("Dev");
        level = player.m_284548_();
    }

    /** Bought and active at the level, through the player's data. */
    void buy(String skill, int lvl) {
        // Changes the SkillData in place, and whatever reads the skill later sees it; that is why
        // tests tick the server after buying before they check an attribute.
        SkillData data = CapabilityRegistry.getCap(player).getSkill(skill);
        data.setPurchased(true);
        data.setActive(true);
        data.setLvl(lvl);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    static BlockState block(String id) {
        // An id without a namespace, such as "stone", is read in the minecraft namespace.
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id)).m_49966_();
    }

    /** The player breaks the block at pos with a new stack of the tool in the main hand. */
    void breakWith(String tool, BlockPos pos) {
        // A new stack on each call, so wear from an earlier break never carries over.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.get(tool)));
        player.f_8941_.m_9280_(pos);
    }
}
