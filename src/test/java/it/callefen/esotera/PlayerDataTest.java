/*
 * Checks how a player's skill data lasts through play. It covers what a new player starts with,
 * how the data survives a save and reload, death and a dimension change, and how the client copy
 * follows the server's. It also covers how skill button packets buy, upgrade and toggle, how
 * skills missing from the table are refunded and recorded, and how placed blocks stay marked. Each
 * test launches a fresh server, and the player is looked up by name each time so that checks after
 * a reload or respawn read the current one.
 */
package it.callefen.esotera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.esotera.capability.EsoteraCapability;
import it.callefen.esotera.capability.SkillCompensationSavedData;
import it.callefen.esotera.example.Start;
import it.callefen.esotera.leveling.data.SkillData;
import it.callefen.esotera.networking.C2SSkillButtonPacket;
import it.callefen.esotera.networking.Networking;
import it.callefen.esotera.registry.CapabilityRegistry;
import it.callefen.esotera.utils.PlacedBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The player's skill data, its clean-up, placed blocks, buying skills. */
class PlayerDataTest {
    private MinecraftServer server;

    @BeforeEach
    void start() {
        server = Start.launch();
    }

    /**
     * The player is fetched by name on each call, not kept in a field, so code running after a
     * reload or respawn gets the current player.
     */
    private ServerPlayer player() {
        return server.m_6846_().m_11255_("Dev");
    }

    /**
     * This is the client's own copy, so matching it against the server's shows that the data was
     * sent.
     */
    static EsoteraCapability clientCap() {
        return CapabilityRegistry.getCap(Minecraft.m_91087_().f_91074_);
    }

    private static void press(String skill, String type) {
        Networking.sendToServer(new C2SSkillButtonPacket(skill, type));
    }

    @Test
    void joinedPlayerHasEverySkillAndKeepsItsDataOverSaveDeathAndDimension() {
        EsoteraCapability cap = CapabilityRegistry.getCap(player());
        // A joined player has all 180 skills at level 1, none bought, and no points.
        assertEquals(180, cap.getSkills().size());
        assertTrue(cap.getSkills().stream().allMatch(s -> s.getLvl() == 1 && !s.isPurchased()));
        assertEquals(0, cap.getSkillPoints());

        cap.setSkillPoints(3);
        cap.getSkill("steady_hands").setPurchased(true);
        server.saveAndReload();
        assertEquals(3, CapabilityRegistry.getCap(player()).getSkillPoints());
        // After the reload, the client copy must already show the purchase and the 3 points.
        assertTrue(clientCap().getSkill("steady_hands").isPurchased(), "client copy after joining");
        assertEquals(3, clientCap().getSkillPoints());

        ServerPlayer dead = player();
        dead.m_6469_(dead.m_269291_().m_269341_(), 1000f);
        // 1000 damage makes sure the player is dead before the respawn.
        assertTrue(dead.m_21224_());
        ServerPlayer respawned = server.respawn(dead);
        assertTrue(CapabilityRegistry.getCap(respawned).getSkill("steady_hands").isPurchased());
        assertTrue(clientCap().getSkill("steady_hands").isPurchased(), "client copy after respawning");

        server.changeDimension(respawned, server.m_129880_(Level.f_46429_));
        // After the dimension change, only the points are checked on the client.
        assertEquals(3, clientCap().getSkillPoints(), "client copy after changing dimension");
    }

    @Test
    void skillButtonBuysUpgradesAndTogglesByTheRules() {
        EsoteraCapability cap = CapabilityRegistry.getCap(player());
        // Each press sends the packet, and the server side is then checked directly through the
        // capability.
        press("steady_hands", "buy");
        assertFalse(cap.getSkill("steady_hands").isPurchased(), "no points");

        cap.setSkillPoints(5);
        press("lucky_strike", "buy");
        // lucky_strike's parent is steady_hands, which is not bought yet, so the purchase fails
        // even with points to spend.
        assertFalse(cap.getSkill("lucky_strike").isPurchased(), "parent not bought");

        press("steady_hands", "buy");
        assertTrue(cap.getSkill("steady_hands").isPurchased());
        // Buying costs one point, taking 5 down to 4.
        assertEquals(4, cap.getSkillPoints());
        press("steady_hands", "upgrade");
        press("steady_hands", "upgrade");
        press("steady_hands", "upgrade");
        // Three upgrade presses from level 1 stop at the maximum of 3, so only two are charged,
        // taking 4 down to 2.
        assertEquals(3, cap.getSkill("steady_hands").getLvl(), "max level 3");
        assertEquals(2, cap.getSkillPoints());
        press("steady_hands", "active");
        assertFalse(cap.getSkill("steady_hands").isActive());
        // With steady_hands bought, lucky_strike can be bought even though its parent is toggled
        // off. That leaves 1 point.
        press("lucky_strike", "buy");
        assertTrue(cap.getSkill("lucky_strike").isPurchased());

        SkillData client = clientCap().getSkill("steady_hands");
        assertEquals(3, client.getLvl());
        assertFalse(client.isActive());
        // The client copy carries the level, the active flag and the points.
        assertEquals(1, clientCap().getSkillPoints());
    }

    @Test
    void staleSkillsAreRefundedRecordedAndToldOnLogin() {
        EsoteraCapability cap = CapabilityRegistry.getCap(player());
        List<SkillData> skills = new ArrayList<>(cap.getSkills());
        // Adds a skill id that the table does not hold, bought at level 2, whose last value of 4
        // matches the refund checked below.
        skills.add(new SkillData("removed_skill", 2, true, true, 4));
        cap.setSkills(skills);
        server.saveAndReload();

        ServerPlayer player = player();
        cap = CapabilityRegistry.getCap(player);
        assertNull(cap.getSkill("removed_skill"));
        assertEquals(180, cap.getSkills().size());
        // The removed skill's 4 points are given back, taking 0 up to 4.
        assertEquals(4, cap.getSkillPoints());
        List<SkillCompensationSavedData.CompensationRecord> records =
                SkillCompensationSavedData.get(player.m_284548_()).getRecords(player.m_20148_());
        // Exactly one compensation record is stored under this player's UUID, for the removed
        // skill.
        assertEquals(1, records.size());
        assertEquals("removed_skill", records.get(0).skillId());
        // The message sent at login must mention the 4 points.
        assertTrue(player.receivedMessages().stream().anyMatch(m -> m.getString().contains("4")));
        assertEquals(4, clientCap().getSkillPoints());
    }

    @Test
    void placedBlocksStayMarkedAndFollowPistons() {
        ServerPlayer player = player();
        BlockState ore = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:iron_ore")).m_49966_();
        BlockPos pos = new BlockPos(3, 64, 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.get("iron_ore")));
        player.f_8941_.placeBlock(pos, ore, InteractionHand.MAIN_HAND);
        // Placing the block through the player's game mode marks its spot as placed.
        assertTrue(PlacedBlocks.isPlaced(player.m_284548_(), pos));

        server.saveAndReload();
        player = player();
        assertTrue(PlacedBlocks.isPlaced(player.m_284548_(), pos), "kept over a reload");

        // A piston west of the block pushes it east, and the mark must move with it.
        player.m_284548_().movePiston(pos.m_121945_(Direction.WEST), Direction.EAST, true);
        assertFalse(PlacedBlocks.isPlaced(player.m_284548_(), pos));
        assertTrue(PlacedBlocks.isPlaced(player.m_284548_(), pos.m_121945_(Direction.EAST)));
    }
}
