/*
 * Drives overdrive from start to end on a test server. XP added through the esotera command
 * charges it, a client packet starts it, and the test then measures attack, movement and dig speed
 * before, during and after the effect. The second test checks which player transitions carry the
 * remaining ticks over and which clear them. The third throws an XP bottle and follows its stars
 * to two players. The client's view of the charge is read through the local player, to prove that
 * the server sent it.
 */
package it.callefen.esotera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.esotera.capability.EsoteraCapability;
import it.callefen.esotera.events.OverdriveManager;
import it.callefen.esotera.leveling.data.Branches;
import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.networking.C2SPacket;
import it.callefen.esotera.networking.Networking;
import it.callefen.esotera.registry.CapabilityRegistry;
import it.callefen.esotera.registry.ItemRegistry;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Overdrive, and the XP bottle with its stars. */
class OverdriveTest extends SkillTestBase {
    @BeforeEach
    void op() {
        // Without op level 2 the esotera command is refused, as ProgressTest shows, and gainXp
        // would add nothing.
        server.setOp("Dev", 2);
    }

    private void gainXp(int amount) {
        server.runCommand(player.m_20203_(), "esotera xp add Dev pickaxe " + amount);
    }

    private static void pressOverdrive() {
        Networking.sendToServer(new C2SPacket(new CompoundTag(), 1915));
    }

    /**
     * Reads the charge the client holds, not the server's, so a match shows the value was sent
     * over.
     */
    private static float clientCharge() {
        return OverdriveManager.getCharge(Minecraft.m_91087_().f_91074_);
    }

    @Test
    void fullChargeStartsOverdriveWhoseEffectsHoldForItsTicksThenEnd() {
        gainXp(100);
        // 100 XP at 3% gives a charge of 3.
        assertEquals(3f, clientCharge(), 1e-4, "3% of the XP, told to the client");
        pressOverdrive();
        assertFalse(OverdriveManager.isActive(player), "below full charge");
        assertEquals(3f, OverdriveManager.getCharge(player), 1e-4);

        // 3400 XP in total at 3% would give 102, yet the client must see 100, so the charge stops
        // at full.
        gainXp(3300);
        assertEquals(100f, clientCharge(), 1e-4);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.get("iron_pickaxe")));
        // One tick lets the newly held pickaxe take effect before the baseline speeds are read.
        server.tick();
        double attackSpeed = player.m_21133_(Attributes.f_22283_);
        double moveSpeed = player.m_21133_(Attributes.f_22279_);
        float dig = player.m_36281_(block("minecraft:stone"));
        pressOverdrive();
        assertEquals(OverdriveManager.DURATION_TICKS, OverdriveManager.getTicks(player));
        assertEquals(0f, clientCharge(), "the spent charge is told to the client");

        // The boosts show on the tick after the press: attack speed ×1.3, movement ×1.2 and dig
        // speed ×2 over the baseline.
        server.tick();
        assertEquals(attackSpeed * 1.3, player.m_21133_(Attributes.f_22283_), 1e-6);
        assertEquals(moveSpeed * 1.2, player.m_21133_(Attributes.f_22279_), 1e-6);
        assertEquals(dig * 2, player.m_36281_(block("minecraft:stone")), 1e-4);

        BlockPos stone = new BlockPos(0, 50, 5);
        breakWith("iron_pickaxe", stone);
        // Two diagonal corners of the mined block being air shows that the whole 3x3 plane was
        // cleared, not only a line.
        assertTrue(level.m_8055_(stone.m_7918_(-1, -1, 0)).m_60795_() && level.m_8055_(stone.m_7918_(1, 1, 0)).m_60795_(),
                "a 3x3 area across the look direction");
        int ticks = OverdriveManager.getTicks(player);
        level.m_7731_(stone.m_7918_(0, 0, 3), block("minecraft:iron_ore"), 3);
        breakWith("iron_pickaxe", stone.m_7918_(0, 0, 3));
        // Breaking an ore adds 20 ticks at once. No tick runs between the two reads, so the
        // difference is exact.
        assertEquals(ticks + 20, OverdriveManager.getTicks(player), "an ore extends it");

        Zombie zombie = new Zombie(EntityType.f_20501_, level);
        zombie.m_6034_(0.5, 64, 2.5);
        zombie.m_146922_(180f);
        level.m_7967_(zombie);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.get("iron_sword")));
        ticks(20);
        float health = zombie.m_21223_();
        player.attack(zombie);
        // The sword's 6 base damage ×1.25 is 7.5, and the 0.4/25 armour term leaves 7.5 × 0.984 ≈
        // 7.38 of lost health.
        assertEquals(6 * 1.25f * (1 - 0.4f / 25), health - zombie.m_21223_(), 1e-3, "sword damage x1.25, then armour");
        // The tick count is read just before each swing. After the loop it holds the value from
        // before the killing blow, so the difference is the kill bonus alone.
        while (zombie.m_6084_()) {
            ticks(20);
            ticks = OverdriveManager.getTicks(player);
            player.attack(zombie);
        }
        assertEquals(ticks + 20, OverdriveManager.getTicks(player), "a kill extends it");

        // Ticking for exactly the ticks that remain runs the effect out.
        ticks(OverdriveManager.getTicks(player));
        assertFalse(OverdriveManager.isActive(player));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.get("iron_pickaxe")));
        server.tick();
        assertEquals(attackSpeed, player.m_21133_(Attributes.f_22283_), 1e-6);
        assertEquals(1, player.m_21124_(MobEffects.f_19597_).m_19564_(), "the end effect");
        // The end effect is level II slowness, which takes 2 × 15% off, so movement is the base
        // speed × 0.7 with no ×1.2 left.
        assertEquals(moveSpeed * 0.7, player.m_21133_(Attributes.f_22279_), 1e-6, "no bonus, and slowness II");
    }

    @Test
    void overdriveLastsOverReloginAndDimensionChangeButEndsOnRespawn() {
        gainXp(3400);
        pressOverdrive();
        ticks(10);
        server.leavePlayer(player);
        player = server.joinPlayer("Dev");
        // Leaving and rejoining keeps the remaining count. No server tick passed, so only the 10
        // ticks from before are used.
        assertEquals(OverdriveManager.DURATION_TICKS - 10, OverdriveManager.getTicks(player));
        player = server.changeDimension(player, server.m_129880_(Level.f_46429_));
        server.tick();
        // One more tick ran after the dimension change, so the count has dropped by exactly one
        // more.
        assertEquals(OverdriveManager.DURATION_TICKS - 11, OverdriveManager.getTicks(player));
        double boosted = player.m_21133_(Attributes.f_22279_);

        player.m_6469_(player.m_269291_().m_269341_(), 1000f);
        player = server.respawn(player);
        assertFalse(OverdriveManager.isActive(player));
        // Dividing the boosted speed by 1.2 gives the plain speed, so respawning removes the boost
        // without adding the end slowness.
        assertEquals(boosted / 1.2, player.m_21133_(Attributes.f_22279_), 1e-6);
        assertFalse(player.m_21023_(MobEffects.f_19597_), "no end effect on respawn");
    }

    @Test
    void aThrownBottleChargesOverdriveAndItsStarsGiveXpToThePlayersNearIt() {
        ServerPlayer other = server.joinPlayer("Alex");
        other.m_6034_(2.5, 64, 2.5);
        ItemStack bottles = new ItemStack(ItemRegistry.XP_BOTTLE.get(), 2);
        // The tooltip line is compared as plain text, so its wording must match exactly.
        assertTrue(bottles.m_41651_(player, TooltipFlag.f_256752_).stream()
                .anyMatch(line -> line.getString().equals("Throw it to charge Overdrive")));
        player.m_21008_(InteractionHand.MAIN_HAND, bottles);
        player.useItem(InteractionHand.MAIN_HAND);
        // The throw uses up one of the two bottles.
        assertEquals(1, player.m_21205_().m_41613_());

        // 120 ticks gives the bottle time to land and its stars time to reach both players.
        ticks(120);
        for (ServerPlayer p : new ServerPlayer[] {player, other}) {
            EsoteraCapability cap = CapabilityRegistry.getCap(p);
            int stars = Arrays.stream(MiniBranch.values()).mapToInt(cap::getSmXp).sum();
            // Each player gets three stars of 150 / 6 = 25 XP, 75 in all, spread over the mini
            // branches. The same 75 must also show when summed over the branches.
            assertEquals(3 * 25, stars, "three stars of 150 / 6 XP each");
            assertEquals(stars, Arrays.stream(Branches.values()).mapToInt(b -> cap.getBranchXp(b.name().toLowerCase())).sum());
        }
        // The thrower's charge is 15 for the hit plus 3% of the 75 star XP, which is 2.25, so
        // 17.25 in all.
        assertEquals(15f + 75 * 0.03f, OverdriveManager.getCharge(player), 1e-3, "the hit charges the thrower");
    }
}
