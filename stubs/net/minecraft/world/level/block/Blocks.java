// Stand-in for the host (Minecraft 1.20.1): the vanilla blocks, each registered under its vanilla id.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block.Settings;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only a few of the game's blocks. Each is registered under its id and added to the tags its
 * Settings declare. Drops are lambdas here, in place of the game's loot tables.
 */
public class Blocks {
    private static final TagKey<Block> PICK = BlockTags.f_144282_;
    private static final TagKey<Block> AXE = BlockTags.f_144280_;
    private static final TagKey<Block> SHOVEL = BlockTags.f_144283_;

    /** AIR */
    public static final Block f_50016_ = reg("air", new Block(s().air()));
    /** WATER */
    public static final Block f_49990_ = reg("water", new Block(s().strength(100).fluid(Fluids.f_76193_).drops(none())));
    /** LAVA */
    public static final Block f_49991_ = reg("lava", new Block(s().strength(100).light(15).fluid(Fluids.f_76195_).drops(none())));

    // ---- stone and the like ----
    /** STONE */
    public static final Block f_50069_ = reg("stone", new Block(s().strength(1.5F, 6).needsTool(0).tags(PICK, BlockTags.f_13061_, Tags.Blocks.STONE).drops(one(() -> Items.get("cobblestone")))));
    /** COBBLESTONE */
    public static final Block f_50652_ = reg("cobblestone", new Block(s().strength(2, 6).needsTool(0).tags(PICK)));
    /** DEEPSLATE */
    public static final Block f_152550_ = reg("deepslate", new Block(s().strength(3, 6).needsTool(0).tags(PICK, BlockTags.f_13061_, Tags.Blocks.STONE).drops(one(() -> Items.get("cobbled_deepslate")))));
    /** COBBLED_DEEPSLATE */
    public static final Block f_152551_ = reg("cobbled_deepslate", new Block(s().strength(3.5F, 6).needsTool(0).tags(PICK)));
    public static final Block GRANITE = reg("granite", new Block(s().strength(1.5F, 6).needsTool(0).tags(PICK, BlockTags.f_13061_, Tags.Blocks.STONE)));
    public static final Block ANDESITE = reg("andesite", new Block(s().strength(1.5F, 6).needsTool(0).tags(PICK, BlockTags.f_13061_, Tags.Blocks.STONE)));
    /** BASALT */
    public static final Block f_50137_ = reg("basalt", new Block(s().strength(1.25F, 4.2F).needsTool(0).tags(PICK, BlockTags.f_13062_)));
    public static final Block NETHERRACK = reg("netherrack", new Block(s().strength(0.4F).needsTool(0).tags(PICK, BlockTags.f_13062_)));
    public static final Block END_STONE = reg("end_stone", new Block(s().strength(3, 9).needsTool(0).tags(PICK)));
    /** OBSIDIAN */
    public static final Block f_50080_ = reg("obsidian", new Block(s().strength(50, 1200).needsTool(3).tags(PICK)));
    /** CRYING_OBSIDIAN */
    public static final Block f_50723_ = reg("crying_obsidian", new Block(s().strength(50, 1200).needsTool(3).tags(PICK)));
    /** BEDROCK */
    public static final Block f_50752_ = reg("bedrock", new Block(s().strength(-1, 3600000)));
    /** AMETHYST_BLOCK */
    public static final Block f_152490_ = reg("amethyst_block", new Block(s().strength(1.5F).needsTool(0).tags(PICK)));
    /** BUDDING_AMETHYST */
    public static final Block f_152491_ = reg("budding_amethyst", new Block(s().strength(1.5F).tags(PICK).drops(none()).noSilk()));
    /** ICE */
    public static final Block f_50126_ = reg("ice", new IceBlock(s().strength(0.5F).tags(PICK).drops(none())));
    public static final Block BLUE_ICE = reg("blue_ice", new Block(s().strength(2.8F).tags(PICK).drops(none())));
    /** GOLD_BLOCK */
    public static final Block f_50074_ = reg("gold_block", new Block(s().strength(3, 6).needsTool(2).tags(PICK)));
    /** BONE_BLOCK */
    public static final Block f_50453_ = reg("bone_block", new Block(s().strength(2).needsTool(0).tags(PICK)));
    public static final Block COAL_BLOCK = reg("coal_block", new Block(s().strength(5, 6).needsTool(0).tags(PICK)));
    /**
     * Unlike the game's anvil, this is a plain Block, so it never falls.
     */
    public static final Block ANVIL = reg("anvil", new Block(s().strength(5, 1200).needsTool(0).tags(PICK)));
    public static final Block ENDER_CHEST = reg("ender_chest", new Block(s().strength(22.5F, 600).needsTool(0).tags(PICK).blockEntity().drops(one(() -> Items.get("obsidian"), 8))));
    public static final Block BEACON = reg("beacon", new Block(s().strength(3).light(15).blockEntity()));

    // ---- ores ----
    public static final Block COAL_ORE = reg("coal_ore", ore(3, 0, "coal", 1, 1, 0, 2));
    public static final Block DEEPSLATE_COAL_ORE = reg("deepslate_coal_ore", ore(4.5F, 0, "coal", 1, 1, 0, 2));
    public static final Block IRON_ORE = reg("iron_ore", ore(3, 1, "raw_iron", 1, 1, 0, 0, BlockTags.f_144258_));
    public static final Block DEEPSLATE_IRON_ORE = reg("deepslate_iron_ore", ore(4.5F, 1, "raw_iron", 1, 1, 0, 0, BlockTags.f_144258_));
    public static final Block COPPER_ORE = reg("copper_ore", ore(3, 1, "raw_copper", 2, 5, 0, 0, BlockTags.f_144264_));
    public static final Block DEEPSLATE_COPPER_ORE = reg("deepslate_copper_ore", ore(4.5F, 1, "raw_copper", 2, 5, 0, 0, BlockTags.f_144264_));
    public static final Block GOLD_ORE = reg("gold_ore", ore(3, 2, "raw_gold", 1, 1, 0, 0, BlockTags.f_13043_));
    public static final Block DEEPSLATE_GOLD_ORE = reg("deepslate_gold_ore", ore(4.5F, 2, "raw_gold", 1, 1, 0, 0, BlockTags.f_13043_));
    public static final Block REDSTONE_ORE = reg("redstone_ore", ore(3, 2, "redstone", 4, 5, 1, 5, BlockTags.f_144260_));
    public static final Block DEEPSLATE_REDSTONE_ORE = reg("deepslate_redstone_ore", ore(4.5F, 2, "redstone", 4, 5, 1, 5, BlockTags.f_144260_));
    public static final Block LAPIS_ORE = reg("lapis_ore", ore(3, 1, "lapis_lazuli", 4, 9, 2, 5, BlockTags.f_144261_));
    public static final Block DEEPSLATE_LAPIS_ORE = reg("deepslate_lapis_ore", ore(4.5F, 1, "lapis_lazuli", 4, 9, 2, 5, BlockTags.f_144261_));
    public static final Block DIAMOND_ORE = reg("diamond_ore", ore(3, 2, "diamond", 1, 1, 3, 7, BlockTags.f_144259_));
    public static final Block DEEPSLATE_DIAMOND_ORE = reg("deepslate_diamond_ore", ore(4.5F, 2, "diamond", 1, 1, 3, 7, BlockTags.f_144259_));
    public static final Block EMERALD_ORE = reg("emerald_ore", ore(3, 2, "emerald", 1, 1, 3, 7, BlockTags.f_144263_));
    public static final Block DEEPSLATE_EMERALD_ORE = reg("deepslate_emerald_ore", ore(4.5F, 2, "emerald", 1, 1, 3, 7, BlockTags.f_144263_));
    /** NETHER_GOLD_ORE */
    public static final Block f_49998_ = reg("nether_gold_ore", ore(3, 0, "gold_nugget", 2, 6, 0, 1, BlockTags.f_13043_));
    public static final Block NETHER_QUARTZ_ORE = reg("nether_quartz_ore", ore(3, 0, "quartz", 1, 1, 2, 5));
    /** ANCIENT_DEBRIS */
    public static final Block f_50722_ = reg("ancient_debris", new Block(s().strength(30, 1200).needsTool(3).tags(PICK, Tags.Blocks.ORES)));

    // ---- soil ----
    public static final Block DIRT = reg("dirt", new Block(s().strength(0.5F).tags(SHOVEL, BlockTags.f_144274_)));
    public static final Block GRASS_BLOCK = reg("grass_block", new Block(s().strength(0.6F).tags(SHOVEL, BlockTags.f_144274_).drops(one(() -> DIRT.m_5456_()))));
    public static final Block COARSE_DIRT = reg("coarse_dirt", new Block(s().strength(0.5F).tags(SHOVEL, BlockTags.f_144274_)));
    public static final Block PODZOL = reg("podzol", new Block(s().strength(0.5F).tags(SHOVEL, BlockTags.f_144274_).drops(one(() -> DIRT.m_5456_()))));
    /** ROOTED_DIRT */
    public static final Block f_152481_ = reg("rooted_dirt", new Block(s().strength(0.5F).tags(SHOVEL, BlockTags.f_144274_)));
    /** MUD */
    public static final Block f_220864_ = reg("mud", new Block(s().strength(0.5F).tags(SHOVEL, BlockTags.f_144274_)));
    /** FARMLAND */
    public static final Block f_50093_ = reg("farmland", new Block(s().strength(0.6F).tags(SHOVEL).drops(one(() -> DIRT.m_5456_())).noSilk()));
    public static final Block SAND = reg("sand", new FallingBlock(s().strength(0.5F).tags(SHOVEL, BlockTags.f_13029_)));
    public static final Block RED_SAND = reg("red_sand", new FallingBlock(s().strength(0.5F).tags(SHOVEL, BlockTags.f_13029_)));
    /** GRAVEL */
    public static final Block f_49994_ = reg("gravel", new FallingBlock(s().strength(0.6F).tags(SHOVEL, Tags.Blocks.GRAVEL).drops(gravel())));
    /** SUSPICIOUS_GRAVEL */
    public static final Block f_276445_ = reg("suspicious_gravel", new FallingBlock(s().strength(0.25F).tags(SHOVEL).drops(none()).noSilk()));
    /** CLAY */
    public static final Block f_50129_ = reg("clay", new Block(s().strength(0.6F).tags(SHOVEL).drops(one(() -> Items.get("clay_ball"), 4))));
    /** SOUL_SAND */
    public static final Block f_50135_ = reg("soul_sand", new Block(s().strength(0.5F).tags(SHOVEL)));
    /** SOUL_SOIL */
    public static final Block f_50136_ = reg("soul_soil", new Block(s().strength(0.5F).tags(SHOVEL)));

    // ---- wood and plants ----
    public static final Block OAK_LOG = reg("oak_log", new Block(s().strength(2).tags(AXE, BlockTags.f_13106_)));
    public static final Block OAK_WOOD = reg("oak_wood", new Block(s().strength(2).tags(AXE, BlockTags.f_13106_)));
    public static final Block SPRUCE_LOG = reg("spruce_log", new Block(s().strength(2).tags(AXE, BlockTags.f_13106_)));
    public static final Block BIRCH_LOG = reg("birch_log", new Block(s().strength(2).tags(AXE, BlockTags.f_13106_)));
    public static final Block JUNGLE_LOG = reg("jungle_log", new Block(s().strength(2).tags(AXE, BlockTags.f_13106_)));
    public static final Block OAK_PLANKS = reg("oak_planks", new Block(s().strength(2, 3).tags(AXE)));
    public static final Block OAK_LEAVES = reg("oak_leaves", new Block(s().strength(0.2F).plant().tags(BlockTags.f_13035_).drops(leaves(() -> Items.get("oak_sapling"), true)).noSilk()));
    public static final Block JUNGLE_LEAVES = reg("jungle_leaves", new Block(s().strength(0.2F).plant().tags(BlockTags.f_13035_).drops(leaves(() -> Items.get("jungle_sapling"), false)).noSilk()));
    public static final Block OAK_SAPLING = reg("oak_sapling", new SaplingBlock(() -> OAK_LOG, () -> OAK_LEAVES, s().plant()));
    public static final Block JUNGLE_SAPLING = reg("jungle_sapling", new SaplingBlock(() -> JUNGLE_LOG, () -> JUNGLE_LEAVES, s().plant()));
    /** PUMPKIN */
    public static final Block f_50133_ = reg("pumpkin", new Block(s().strength(1).tags(AXE)));
    /** CARVED_PUMPKIN */
    public static final Block f_50143_ = reg("carved_pumpkin", new Block(s().strength(1).tags(AXE)));
    /** JACK_O_LANTERN */
    public static final Block f_50144_ = reg("jack_o_lantern", new Block(s().strength(1).light(15).tags(AXE)));
    /** MELON */
    public static final Block f_50186_ = reg("melon", new Block(s().strength(1).tags(AXE).drops(range(() -> Items.get("melon_slice"), 3, 7))));
    /** BAMBOO */
    public static final Block f_50571_ = reg("bamboo", new Block(s().strength(1).plant().tags(AXE)));
    /** BAMBOO_SAPLING */
    public static final Block f_50570_ = reg("bamboo_sapling", new Block(s().strength(1).plant().tags(AXE).drops(one(() -> f_50571_.m_5456_())).noSilk()));
    /** COCOA */
    public static final Block f_50262_ = reg("cocoa", new Block(s().strength(0.2F, 3).plant().tags(AXE).drops(one(() -> Items.get("cocoa_beans"))).noSilk()));
    /**
     * A plain Block here, so unlike the game's cactus it neither hurts entities nor grows.
     */
    public static final Block CACTUS = reg("cactus", new Block(s().strength(0.4F).plant()));
    /** COBWEB */
    public static final Block f_50033_ = reg("cobweb", new Block(s().strength(4).noCollision().needsTool(0).drops(one(() -> Items.get("string")))));
    public static final Block CHEST = reg("chest", new Block(s().strength(2.5F).tags(AXE).blockEntity()));
    public static final Block CAMPFIRE = reg("campfire", new Block(s().strength(2).light(15).tags(AXE).blockEntity().drops(one(() -> Items.get("charcoal"), 2))));
    public static final Block TARGET = reg("target", new Block(s().strength(0.5F)));
    /**
     * A plain Block here, so unlike the game's TNT it cannot be primed.
     */
    public static final Block TNT = reg("tnt", new Block(s().strength(0)));
    public static final Block TORCH = reg("torch", new Block(s().strength(0).noCollision().light(14)));
    public static final Block SOUL_TORCH = reg("soul_torch", new Block(s().strength(0).noCollision().light(10)));
    public static final Block REDSTONE_TORCH = reg("redstone_torch", new Block(s().strength(0).noCollision().light(7)));
    public static final Block REPEATER = reg("repeater", new Block(s().strength(0)));
    public static final Block RED_BED = reg("red_bed", new Block(s().strength(0.2F).blockEntity()));
    public static final Block SHULKER_BOX = reg("shulker_box", new ShulkerBoxBlock(s().strength(2).tags(PICK)));
    public static final Block SKELETON_SKULL = reg("skeleton_skull", new Block(s().strength(1).blockEntity()));
    public static final Block WITHER_SKELETON_SKULL = reg("wither_skeleton_skull", new Block(s().strength(1).blockEntity()));
    public static final Block ZOMBIE_HEAD = reg("zombie_head", new Block(s().strength(1).blockEntity()));
    public static final Block PISTON = reg("piston", new Block(s().strength(1.5F).tags(PICK)));

    /** Blocks that have no item form. */
    public static final List<Block> WITHOUT_ITEM = List.of(f_50016_, f_49990_, f_49991_, f_50570_, f_50262_);

    private static Settings s() {
        return new Settings();
    }

    private static Block reg(String id, Block block) {
        ForgeRegistries.BLOCKS.register(id, block);
        for (TagKey<Block> tag : block.declaredTags()) tag.add(id);
        return block;
    }

    @SafeVarargs
    private static Block ore(float hardness, int toolLevel, String drop, int min, int max, int minExp, int maxExp, TagKey<Block>... extraTags) {
        Settings st = s().strength(hardness, 3).needsTool(toolLevel).tags(PICK, Tags.Blocks.ORES).tags(extraTags).exp(minExp, maxExp);
        return new Block(st.drops((tool, fortune, random, out) -> {
            int count = min + (max > min ? random.m_188503_(max - min + 1) : 0);
            if (fortune > 0) {
                int bonus = random.m_188503_(fortune + 2) - 1;
                count *= Math.max(0, bonus) + 1;
            }
            out.add(new ItemStack(Items.get(drop), count));
        }));
    }

    private static Block.Drops none() {
        return (tool, fortune, random, out) -> { };
    }

    private static Block.Drops one(Supplier<Item> item) {
        return one(item, 1);
    }

    private static Block.Drops one(Supplier<Item> item, int count) {
        // Cocoa uses this too, so it always drops one bean, while the game gives more from a fully
        // grown pod.
        return (tool, fortune, random, out) -> out.add(new ItemStack(item.get(), count));
    }

    private static Block.Drops range(Supplier<Item> item, int min, int max) {
        // Fortune is ignored here, so a melon always gives 3 to 7 slices; in the game fortune adds
        // slices, capped at 9.
        return (tool, fortune, random, out) -> out.add(new ItemStack(item.get(), min + random.m_188503_(max - min + 1)));
    }

    /** Gravel drops flint 10% of the time (more with fortune), else itself. */
    private static Block.Drops gravel() {
        return (tool, fortune, random, out) -> {
            float chance = fortune >= 3 ? 1.0F : new float[]{0.1F, 0.14285715F, 0.25F}[fortune];
            out.add(new ItemStack(random.m_188501_() < chance ? Items.get("flint") : f_49994_.m_5456_()));
        };
    }

    /** Leaves: a sapling (5%), sticks (2%), and for oak an apple (0.5%); shears or silk touch give the leaves. */
    private static Block.Drops leaves(Supplier<Item> sapling, boolean apple) {
        // Fortune is ignored here, and jungle leaves get the same 5% sapling chance. In the game
        // fortune raises these chances, and jungle saplings drop at 2.5%.
        return (tool, fortune, random, out) -> {
            boolean keep = tool.m_150930_(Items.get("shears")) || net.minecraft.world.item.enchantment.EnchantmentHelper.getTagEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantments.f_44985_, tool) > 0;
            if (keep) {
                // the leaves themselves are added by the caller's block; looked up by sapling kind
                out.add(new ItemStack(sapling.get() == Items.get("oak_sapling") ? OAK_LEAVES : JUNGLE_LEAVES));
                return;
            }
            if (random.m_188501_() < 0.05F) out.add(new ItemStack(sapling.get()));
            if (random.m_188501_() < 0.02F) out.add(new ItemStack(Items.get("stick"), 1 + random.m_188503_(2)));
            if (apple && random.m_188501_() < 0.005F) out.add(new ItemStack(Items.get("apple")));
        };
    }

}
