// Stand-in for the host (Minecraft 1.20.1): block tags, with the vanilla members the stand-in knows.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Members are filled in once, in code, when the class loads, while in the game they come from data
 * packs and can change on reload; the game also has many more block tags, and many of these hold
 * fewer blocks than the game's.
 */
public final class BlockTags {
    private BlockTags() {}

    private static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};
    private static final String[] WOODS = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"};

    public static final TagKey<Block> f_13106_ = create("logs");
    public static final TagKey<Block> f_13035_ = create("leaves");
    /**
     * Private here, while the game's planks tag is a public constant; only #planks entries reach
     * it.
     */
    private static final TagKey<Block> PLANKS = create("planks");
    public static final TagKey<Block> f_144274_ = create("dirt");
    public static final TagKey<Block> f_13029_ = create("sand");
    public static final TagKey<Block> f_13061_ = create("base_stone_overworld");
    public static final TagKey<Block> f_13062_ = create("base_stone_nether");
    public static final TagKey<Block> f_13043_ = create("gold_ores");
    public static final TagKey<Block> f_144258_ = create("iron_ores");
    public static final TagKey<Block> f_144259_ = create("diamond_ores");
    public static final TagKey<Block> f_144260_ = create("redstone_ores");
    public static final TagKey<Block> f_144261_ = create("lapis_ores");
    /**
     * Private here, while the game's coal ores tag is a public constant; only the #coal_ores entry
     * reaches it.
     */
    private static final TagKey<Block> COAL_ORES = create("coal_ores");
    public static final TagKey<Block> f_144263_ = create("emerald_ores");
    public static final TagKey<Block> f_144264_ = create("copper_ores");
    public static final TagKey<Block> f_144280_ = create("mineable/axe");
    public static final TagKey<Block> f_144282_ = create("mineable/pickaxe");
    public static final TagKey<Block> f_144283_ = create("mineable/shovel");

    static {
        for (String w : WOODS) {
            f_13106_.add(w + "_log", w + "_wood", "stripped_" + w + "_log", "stripped_" + w + "_wood");
            f_13035_.add(w + "_leaves");
            PLANKS.add(w + "_planks");
        }
        for (String w : new String[]{"crimson", "warped"}) {
            f_13106_.add(w + "_stem", w + "_hyphae", "stripped_" + w + "_stem", "stripped_" + w + "_hyphae");
            PLANKS.add(w + "_planks");
        }
        PLANKS.add("bamboo_planks");
        f_13035_.add("azalea_leaves", "flowering_azalea_leaves");
        f_144274_.add("dirt", "grass_block", "podzol", "coarse_dirt", "mycelium", "rooted_dirt", "moss_block", "mud", "muddy_mangrove_roots");
        f_13029_.add("sand", "red_sand", "suspicious_sand");
        f_13061_.add("stone", "granite", "diorite", "andesite", "tuff", "deepslate");
        f_13062_.add("netherrack", "basalt", "blackstone");
        f_13043_.add("gold_ore", "nether_gold_ore", "deepslate_gold_ore");
        f_144258_.add("iron_ore", "deepslate_iron_ore");
        f_144259_.add("diamond_ore", "deepslate_diamond_ore");
        f_144260_.add("redstone_ore", "deepslate_redstone_ore");
        f_144261_.add("lapis_ore", "deepslate_lapis_ore");
        COAL_ORES.add("coal_ore", "deepslate_coal_ore");
        f_144263_.add("emerald_ore", "deepslate_emerald_ore");
        f_144264_.add("copper_ore", "deepslate_copper_ore");

        f_144282_.add("#base_stone_overworld", "#gold_ores", "#iron_ores", "#diamond_ores", "#redstone_ores", "#lapis_ores",
                "#coal_ores", "#emerald_ores", "#copper_ores",
                "netherrack", "basalt", "polished_basalt", "smooth_basalt", "blackstone", "polished_blackstone",
                "cobblestone", "mossy_cobblestone", "cobbled_deepslate", "polished_deepslate", "deepslate_bricks", "deepslate_tiles",
                "polished_granite", "polished_diorite", "polished_andesite", "calcite", "smooth_stone", "stone_bricks",
                "mossy_stone_bricks", "cracked_stone_bricks", "chiseled_stone_bricks", "bricks", "sandstone", "red_sandstone",
                "end_stone", "end_stone_bricks", "obsidian", "crying_obsidian", "ancient_debris", "nether_quartz_ore",
                "nether_bricks", "quartz_block", "prismarine", "magma_block", "terracotta", "amethyst_block", "budding_amethyst",
                "dripstone_block", "pointed_dripstone", "iron_block", "gold_block", "diamond_block", "emerald_block",
                "lapis_block", "redstone_block", "coal_block", "copper_block", "netherite_block", "raw_iron_block",
                "raw_gold_block", "raw_copper_block", "furnace", "blast_furnace", "smoker", "anvil", "ice", "packed_ice",
                "blue_ice", "spawner", "stone_slab", "stone_stairs", "cobblestone_slab", "cobblestone_stairs",
                "cobblestone_wall", "iron_door", "iron_bars", "hopper", "cauldron", "lantern", "bell", "brewing_stand",
                "enchanting_table", "ender_chest", "dispenser", "dropper", "observer", "stonecutter", "grindstone");
        f_144283_.add("#dirt", "#sand", "farmland", "dirt_path", "gravel", "suspicious_gravel", "clay", "snow", "snow_block",
                "powder_snow", "soul_sand", "soul_soil");
        // Only the oak fence, door, slab, stairs and trapdoor are listed, while the game marks
        // every wooden variant of these as axe-mineable.
        f_144280_.add("#logs", "#planks", "crafting_table", "chest", "trapped_chest", "barrel", "bookshelf", "chiseled_bookshelf",
                "lectern", "cartography_table", "fletching_table", "smithing_table", "loom", "composter", "note_block", "jukebox",
                "ladder", "bee_nest", "beehive", "pumpkin", "carved_pumpkin", "jack_o_lantern", "melon", "cocoa", "bamboo",
                "brown_mushroom_block", "red_mushroom_block", "mushroom_stem", "campfire", "soul_campfire", "vine",
                "mangrove_roots", "daylight_detector", "oak_fence", "oak_door", "oak_slab", "oak_stairs", "oak_trapdoor");
        for (String c : COLORS) {
            f_144283_.add(c + "_concrete_powder");
            f_144282_.add(c + "_concrete", c + "_terracotta", c + "_glazed_terracotta", c + "_shulker_box");
            f_144280_.add(c + "_banner");
        }
    }

    private static TagKey<Block> create(String path) { return create(new ResourceLocation("minecraft", path)); }

    /** Forge: a block tag by id. */
    public static TagKey<Block> create(ResourceLocation id) { return TagKey.m_203882_(Registries.f_256747_, id); }
}
