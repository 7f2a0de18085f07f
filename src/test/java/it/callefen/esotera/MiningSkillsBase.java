/*
 * Shared helpers for the mining-skill tests. Every dig puts one block at POS, has the player break
 * it and returns only the entities that appeared. The row helpers buy a skill, check that its
 * effect is absent without it, and dig until the effect shows. They switch the skill off again
 * before returning, so rows within one test do not mix. Dig speed is computed directly, without
 * placing or breaking anything.
 */
package it.callefen.esotera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import it.callefen.esotera.leveling.data.SkillData;
import it.callefen.esotera.registry.CapabilityRegistry;
import it.callefen.ethecore.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;

/** What the mining-skill tests share: the server, buying a skill, digging a block again and again. */
abstract class MiningSkillsBase extends SkillTestBase {
    /**
     * The single spot that every dig and every dig-speed check uses.
     */
    static final BlockPos POS = new BlockPos(0, 62, 5);

    @BeforeEach
    void seed() {
        // A fixed seed, so chance skills land on the same try on every run.
        RandomUtils.random().setSeed(8);
    }

    /**
     * on sets purchased and active together. Passing false with level 1 is how the rows switch a
     * skill back off.
     */
    static void buy(Player player, String skill, int lvl, boolean on) {
        SkillData data = CapabilityRegistry.getCap(player).getSkill(skill);
        data.setPurchased(on);
        data.setActive(on);
        data.setLvl(lvl);
    }

    void hold(String tool) {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.get(tool)));
    }

    /** A new stack of the held tool, worn by 100, so that a row's tries never wear it out. */
    void freshTool() {
        // Same item as held, but a new stack, so wear from earlier rows does not carry over.
        ItemStack tool = new ItemStack(player.m_21205_().m_41720_());
        tool.m_41721_(100);
        player.m_21008_(InteractionHand.MAIN_HAND, tool);
    }

    /** Sets the block at POS and the player breaks it (nature seeded alike each time); returns what spawned. */
    List<Entity> dig(String id) {
        level.m_7731_(POS, block(id), 3);
        // The snapshot is taken before breaking, so removeAll leaves only what the break added.
        List<Entity> before = level.entities();
        level.f_46441_.m_188584_(1);
        player.f_8941_.m_9280_(POS);
        List<Entity> spawned = new ArrayList<>(level.entities());
        spawned.removeAll(before);
        // Every spawned entity gets m_146870_ right away, so the next dig's snapshot holds none of
        // them.
        spawned.forEach(Entity::m_146870_);
        return spawned;
    }

    static int count(List<Entity> spawned, String item) {
        // Sums stack sizes, not entities: stacks of 1, 1 and 2 count 4.
        return spawned.stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_150930_(Items.get(item)))
                .mapToInt(e -> ((ItemEntity) e).m_32055_().m_41613_()).sum();
    }

    static Predicate<List<Entity>> has(String... items) {
        // True if any one of the listed items is present, so golden_foliage lands on either apple.
        return s -> List.of(items).stream().anyMatch(i -> count(s, i) > 0);
    }

    /** Digs until the drops show the skill landed: none without it, then at most max tries with it. */
    void dropRow(String skill, int lvl, String id, Predicate<List<Entity>> landed, int max, String... with) {
        freshTool();
        // The first dig, with a fresh tool and the skill off, must not land, or the later check
        // would prove nothing.
        assertFalse(landed.test(dig(id)), skill + " not bought");
        // Skills passed in with are bought at level 1 and stay on after the row, so callers must
        // switch them off.
        for (String s : with) buy(player, s, 1, true);
        buy(player, skill, lvl, true);
        for (int i = 0; i < max; i++) {
            if (landed.test(dig(id))) {
                // Switched off before returning, so the next row starts without it.
                buy(player, skill, 1, false);
                return;
            }
        }
        // Reached after max tries without landing, and max 1 demands that the first dig lands.
        fail(skill + " never landed");
    }

    /** Digs until the measure rises by delta in one dig: never without the skill, then with it. */
    void statRow(String skill, int lvl, String id, ToDoubleFunction<ServerPlayer> measure, double delta) {
        freshTool();
        double before = measure.applyAsDouble(player);
        dig(id);
        // Without the skill, the measure must rise by less than delta. For example, wear on a
        // fresh tool goes from 100 to 101, a measured change of -1, which is below delta 0.
        assertTrue(measure.applyAsDouble(player) - before < delta, skill + " not bought");
        buy(player, skill, lvl, true);
        for (int i = 0; i < 1000; i++) {
            before = measure.applyAsDouble(player);
            dig(id);
            // Lands once a single dig raises the measure by delta or more, so delta 0 only asks
            // that it not fall.
            if (measure.applyAsDouble(player) - before >= delta) {
                buy(player, skill, 1, false);
                return;
            }
        }
        fail(skill + " never landed");
    }

    static float speed(Player player, String id) {
        // Only computes the speed for the block at POS. Nothing is placed or broken.
        return ServerPlayerGameMode.digSpeed(player, block(id), POS);
    }

    /** Rows of {skill, level, block, factor}: the dig speed is the factor times the speed without it. */
    void speedRows(Object[][] rows) {
        for (Object[] row : rows) {
            String skill = (String) row[0];
            // The base is read before buying, so it includes whatever is already held, such as an
            // off-hand item.
            float base = speed(player, (String) row[2]);
            buy(player, skill, (int) row[1], true);
            // The tolerance is relative (0.1% of base), so large factors such as 100 are checked
            // just as tightly as small ones.
            assertEquals(base * (float) row[3], speed(player, (String) row[2]), 1e-3 * base, skill);
            // Only active is turned off and purchased stays, so toggling alone must bring the
            // speed back to base.
            CapabilityRegistry.getCap(player).getSkill(skill).setActive(false);
            assertEquals(base, speed(player, (String) row[2]), 1e-4, skill + " toggled off");
        }
    }
}
