// Stand-in for the host (Minecraft 1.20.1): a block type: hardness, the tool that mines it, its tags, drops and experience.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Unlike the game, a block's states, drops and experience come from its Settings rather than from
 * block properties and loot tables, and its states are only numbered stages.
 */
public class Block implements ItemLike {
    private static final List<BlockState> STATES = new ArrayList<>();

    final Settings settings;
    private final List<BlockState> states = new ArrayList<>();
    Item item;

    public Block(Settings settings) {
        this.settings = settings;
        for (int i = 0; i < settings.stateCount; i++) {
            BlockState s = new BlockState(this, i, STATES.size());
            STATES.add(s);
            states.add(s);
        }
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        return states.get(0);
    }

    /** The state with the given stage (e.g. a sapling's growth stage). */
    public BlockState stateWithStage(int stage) {
        return states.get(Math.max(0, Math.min(states.size() - 1, stage)));
    }

    /** getId: the number of a block state */
    public static int m_49956_(@Nullable BlockState state) {
        return state == null ? 0 : state.id();
    }

    /** byItem */
    public static Block m_49814_(@Nullable Item item) {
        return item instanceof BlockItem b ? b.m_40614_() : Blocks.f_50016_;
    }

    /** asItem */
    @Override
    public Item m_5456_() {
        Item air = Items.f_41852_; // loads the items, which gives each block its item
        return item == null ? air : item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    // ---- properties the host reads ----
    public float hardness() { return settings.hardness; }
    public float explosionResistance() { return settings.resistance; }
    public boolean requiresCorrectTool() { return settings.requiresTool; }
    public int requiredToolLevel() { return settings.toolLevel; }
    public boolean isPlant() { return settings.plant; }
    public boolean isAir() { return settings.air; }
    public boolean blocksMotion() { return settings.solid; }
    public boolean hasBlockEntity() { return settings.blockEntity; }
    public int lightEmission() { return settings.light; }
    public Fluid fluid() { return settings.fluid == null ? Fluids.f_76191_ : settings.fluid; }
    /** Tag membership is kept by the tag (by block id); see TagKey. */
    public boolean hasTag(TagKey<Block> tag) { return tag.contains(ForgeRegistries.BLOCKS.getKey(this)); }
    /** The tags this block was declared with (Blocks adds the block's id to each). */
    public Set<TagKey<Block>> declaredTags() { return Collections.unmodifiableSet(settings.tags); }

    /** Loot of the block when broken with the tool (silk touch and fortune applied). */
    public List<ItemStack> lootFor(BlockState state, ItemStack tool, RandomSource random) {
        // Drops come from Settings here instead of the game's loot tables; without a correct tool
        // nothing drops.
        if (settings.requiresTool && !tool.m_41735_(state)) return new ArrayList<>();
        int silk = EnchantmentHelper.getTagEnchantmentLevel(Enchantments.f_44985_, tool);
        int fortune = EnchantmentHelper.getTagEnchantmentLevel(Enchantments.f_44987_, tool);
        List<ItemStack> out = new ArrayList<>();
        if (silk > 0 && settings.silkDropsSelf) {
            if (m_5456_() != Items.f_41852_) out.add(new ItemStack(this));
            return out;
        }
        if (settings.drops != null) {
            settings.drops.drop(tool, fortune, random, out);
        } else if (m_5456_() != Items.f_41852_) {
            out.add(new ItemStack(this));
        }
        return out;
    }

    /** Forge's getExpDrop: experience this block gives when broken (ores). */
    public int getExpDrop(BlockState state, Level level, RandomSource random, BlockPos pos, int fortune, int silkTouch) {
        if (silkTouch > 0 || settings.maxExp <= 0) return 0;
        return settings.minExp + random.m_188503_(settings.maxExp - settings.minExp + 1);
    }

    /** getDrops */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity entity, ItemStack tool) {
        // Position, block entity and breaker are ignored here, while the game passes them into the
        // loot context.
        return state.m_60734_().lootFor(state, tool, level.f_46441_);
    }

    /** dropResources with the breaker and tool */
    public static void m_49881_(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel server) {
            // Only the drops are popped; the game then also calls spawnAfterBreak on the state.
            for (ItemStack stack : m_49874_(state, server, pos, blockEntity, entity, tool)) m_49840_(level, pos, stack);
        }
    }

    /** popResource: spawns the stack as an item entity near the block's centre */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // The game also skips spawning when the block-drops game rule is off; this stub never
        // checks it.
        if (level.f_46443_ || stack.m_41619_()) return;
        RandomSource r = level.f_46441_;
        double x = pos.m_123341_() + 0.5 + (r.m_188500_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.5 + (r.m_188500_() - 0.5) * 0.5 - 0.125;
        double z = pos.m_123343_() + 0.5 + (r.m_188500_() - 0.5) * 0.5;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.m_32060_();
        level.m_7967_(item);
    }

    /** popExperience */
    public void m_49805_(ServerLevel level, BlockPos pos, int amount) {
        if (amount <= 0) return;
        Vec3 c = Vec3.m_82512_(pos);
        // One orb carries the whole amount, where the game splits it among orbs through
        // ExperienceOrb.award and checks the block-drops game rule.
        level.m_7967_(new ExperienceOrb(level, c.f_82479_, c.f_82480_, c.f_82481_, amount));
    }

    /** playerWillDestroy: the block is about to be broken by the player (still in the level) */
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    /** playerDestroy: the block was broken by the player: stats, exhaustion and drops */
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack tool) {
        player.m_36246_(Stats.f_12949_.m_12902_(this));
        player.m_36399_(0.005F);
        m_49881_(state, level, pos, blockEntity, player, tool);
    }

    /** Called when the block was placed or changed next to a neighbour; falling blocks use it. */
    public void onPlace(Level level, BlockPos pos, BlockState state) {
    }

    /** Called each time the level handles this block's scheduled tick. */
    public void tick(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, RandomSource random) {
    }

    @Override
    public String toString() {
        var key = ForgeRegistries.BLOCKS.getKey(this);
        return "Block{" + (key == null ? "?" : key) + "}";
    }

    /** How a block's loot is made when it is not silk-touched. */
    @FunctionalInterface
    public interface Drops {
        void drop(ItemStack tool, int fortune, RandomSource random, List<ItemStack> out);
    }

    /** The host's description of a block type. */
    public static class Settings {
        float hardness;
        float resistance;
        boolean requiresTool;
        int toolLevel;
        boolean plant;
        boolean air;
        boolean solid = true;
        boolean blockEntity;
        boolean silkDropsSelf = true;
        Fluid fluid;
        int minExp;
        int maxExp;
        int stateCount = 1;
        int light;
        Drops drops;
        final Set<TagKey<Block>> tags = new HashSet<>();

        public Settings strength(float hardness) {
            return strength(hardness, hardness);
        }

        public Settings strength(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = resistance;
            return this;
        }

        /** Drops nothing unless mined with a correct tool of at least this tier level. */
        public Settings needsTool(int level) {
            this.requiresTool = true;
            this.toolLevel = level;
            return this;
        }

        @SafeVarargs
        public final Settings tags(TagKey<Block>... tags) {
            Collections.addAll(this.tags, tags);
            return this;
        }

        public Settings plant() {
            this.plant = true;
            this.solid = false;
            return this;
        }

        public Settings air() {
            this.air = true;
            this.solid = false;
            return this;
        }

        public Settings noCollision() {
            this.solid = false;
            return this;
        }

        public Settings blockEntity() {
            this.blockEntity = true;
            return this;
        }

        public Settings fluid(Fluid fluid) {
            this.fluid = fluid;
            this.solid = false;
            return this;
        }

        public Settings exp(int min, int max) {
            this.minExp = min;
            this.maxExp = max;
            return this;
        }

        public Settings light(int level) {
            this.light = level;
            return this;
        }

        public Settings stages(int count) {
            this.stateCount = count;
            return this;
        }

        public Settings drops(Drops drops) {
            this.drops = drops;
            return this;
        }

        /** Silk touch does not turn the drops into the block itself. */
        public Settings noSilk() {
            this.silkDropsSelf = false;
            return this;
        }
    }
}
