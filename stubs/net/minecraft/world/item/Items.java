// Stand-in for the host (Minecraft 1.20.1): the vanilla items, each registered under its vanilla id (block items under their block's id).
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    static {
        // Every block with an item form gets a BlockItem under the block's id.
        List<Block> withoutItem = Blocks.WITHOUT_ITEM;
        for (Block block : ForgeRegistries.BLOCKS.getValues()) {
            if (withoutItem.contains(block)) continue;
            // Every block item here is a plain BlockItem with default properties; Minecraft gives
            // some their own class, stack size or rarity, such as beds, which stack to 1, and
            // signs, which stack to 16.
            BlockItem item = new BlockItem(block, new Item.Properties());
            ForgeRegistries.ITEMS.register(ForgeRegistries.BLOCKS.getKey(block), item);
            block.setItem(item);
        }
        // The foods in this list carry no food properties here, so none can be eaten, unlike
        // Minecraft.
        String[] plain = {
                "sugar", "experience_bottle", "compass", "gold_ingot", "feather", "emerald", "bone", "stick",
                "spider_eye", "slime_ball", "recovery_compass", "raw_iron", "raw_gold", "raw_copper", "prismarine_shard",
                "nether_star", "iron_nugget", "gold_nugget", "glistering_melon_slice", "ghast_tear", "flint", "diamond",
                "cooked_beef", "bone_meal", "amethyst_shard", "string", "redstone", "rabbit_foot", "quartz", "pufferfish",
                "prismarine_crystals", "phantom_membrane", "netherite_scrap", "netherite_ingot", "nether_wart",
                "melon_slice", "magma_cream", "lead", "lapis_lazuli", "glowstone_dust", "glass_bottle", "firework_rocket",
                "fermented_spider_eye", "ender_eye", "cooked_porkchop", "coal", "charcoal", "clock", "clay_ball",
                "carrot", "potato", "beetroot", "golden_carrot", "bread", "blaze_rod", "blaze_powder", "black_dye",
                "apple", "golden_apple", "rotten_flesh", "echo_shard", "wheat", "iron_ingot", "map", "cocoa_beans"};
        // Every item here is COMMON, though Minecraft rates golden_apple RARE and
        // experience_bottle, nether_star, totem_of_undying, enchanted_book and elytra UNCOMMON.
        for (String id : plain) reg(id, new Item(new Item.Properties()));
        reg("enchanted_golden_apple", new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
        reg("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
        for (String id : new String[]{"totem_of_undying", "milk_bucket", "potion", "enchanted_book", "spyglass"}) {
            reg(id, new Item(new Item.Properties().m_41487_(1)));
        }
        reg("shears", new Item(new Item.Properties().m_41503_(238)));
        reg("flint_and_steel", new Item(new Item.Properties().m_41503_(64)));
        reg("fishing_rod", new Item(new Item.Properties().m_41503_(64)));
        reg("elytra", new Item(new Item.Properties().m_41503_(432)));
        reg("arrow", new ArrowItem(new Item.Properties()));
        reg("tipped_arrow", new ArrowItem(new Item.Properties()));
        reg("spectral_arrow", new ArrowItem(new Item.Properties()));
        reg("bow", new BowItem(new Item.Properties().m_41503_(384)));
        reg("crossbow", new CrossbowItem(new Item.Properties().m_41503_(465)));
        reg("trident", new TridentItem(new Item.Properties().m_41503_(250)));
        reg("shield", new ShieldItem(new Item.Properties().m_41503_(336)));
        reg("leather_boots", new ArmorItem(EquipmentSlot.FEET, 1, new Item.Properties().m_41503_(65)));
        reg("iron_boots", new ArmorItem(EquipmentSlot.FEET, 2, new Item.Properties().m_41503_(195)));
        reg("leather_chestplate", new ArmorItem(EquipmentSlot.CHEST, 3, new Item.Properties().m_41503_(80)));
        reg("diamond_chestplate", new ArmorItem(EquipmentSlot.CHEST, 8, new Item.Properties().m_41503_(528)));
        // Minecraft makes netherite_chestplate, like the netherite ingot, scrap and tools, resist
        // fire and lava; Item.Properties here has no such flag.
        reg("netherite_chestplate", new ArmorItem(EquipmentSlot.CHEST, 8, new Item.Properties().m_41503_(592)));
        // name, tier, axe damage, axe speed
        Object[][] tiers = {{"wooden", Tiers.WOOD, 6.0F, -3.2F}, {"stone", Tiers.STONE, 7.0F, -3.2F}, {"iron", Tiers.IRON, 6.0F, -3.1F},
                {"golden", Tiers.GOLD, 6.0F, -3.0F}, {"diamond", Tiers.DIAMOND, 5.0F, -3.0F}, {"netherite", Tiers.NETHERITE, 5.0F, -3.0F}};
        // No hoes are made here, though Minecraft registers one for each of these tiers.
        for (Object[] t : tiers) {
            String name = (String) t[0];
            Tier tier = (Tier) t[1];
            reg(name + "_sword", new SwordItem(tier, 3, -2.4F, new Item.Properties()));
            reg(name + "_shovel", new ShovelItem(tier, 1.5F, -3.0F, new Item.Properties()));
            reg(name + "_pickaxe", new PickaxeItem(tier, 1, -2.8F, new Item.Properties()));
            reg(name + "_axe", new AxeItem(tier, (Float) t[2], (Float) t[3], new Item.Properties()));
        }
    }

    /** AIR */
    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    /** GRAVEL */
    public static final Item f_41832_ = get("gravel");
    /** TNT */
    public static final Item f_41996_ = get("tnt");
    /** TORCH */
    public static final Item f_42000_ = get("torch");
    /** SOUL_TORCH */
    public static final Item f_42053_ = get("soul_torch");
    /** COAL_BLOCK */
    public static final Item f_42200_ = get("coal_block");
    /** ANCIENT_DEBRIS */
    public static final Item f_42792_ = get("ancient_debris");
    /** AMETHYST_SHARD */
    public static final Item f_151049_ = get("amethyst_shard");
    /** RAW_IRON */
    public static final Item f_151050_ = get("raw_iron");
    /** RAW_COPPER */
    public static final Item f_151051_ = get("raw_copper");
    /** RAW_GOLD */
    public static final Item f_151053_ = get("raw_gold");
    /** ECHO_SHARD */
    public static final Item f_220224_ = get("echo_shard");
    /** IRON_SWORD */
    public static final Item f_42383_ = get("iron_sword");
    /** IRON_SHOVEL */
    public static final Item f_42384_ = get("iron_shovel");
    /** IRON_PICKAXE */
    public static final Item f_42385_ = get("iron_pickaxe");
    /** IRON_AXE */
    public static final Item f_42386_ = get("iron_axe");
    /** STICK */
    public static final Item f_42398_ = get("stick");
    /** STRING */
    public static final Item f_42401_ = get("string");
    /** WHEAT */
    public static final Item f_42405_ = get("wheat");
    /** APPLE */
    public static final Item f_42410_ = get("apple");
    /** BOW */
    public static final Item f_42411_ = get("bow");
    /** ARROW */
    public static final Item f_42412_ = get("arrow");
    /** COAL */
    public static final Item f_42413_ = get("coal");
    /** CHARCOAL */
    public static final Item f_42414_ = get("charcoal");
    /** DIAMOND */
    public static final Item f_42415_ = get("diamond");
    /** IRON_INGOT */
    public static final Item f_42416_ = get("iron_ingot");
    /** GOLD_INGOT */
    public static final Item f_42417_ = get("gold_ingot");
    /** NETHERITE_SCRAP */
    public static final Item f_42419_ = get("netherite_scrap");
    /** GOLDEN_SWORD */
    public static final Item f_42430_ = get("golden_sword");
    /** GOLDEN_PICKAXE */
    public static final Item f_42432_ = get("golden_pickaxe");
    /** GOLDEN_AXE */
    public static final Item f_42433_ = get("golden_axe");
    /** GOLDEN_APPLE */
    public static final Item f_42436_ = get("golden_apple");
    /** ENCHANTED_GOLDEN_APPLE */
    public static final Item f_42437_ = get("enchanted_golden_apple");
    /** REDSTONE */
    public static final Item f_42451_ = get("redstone");
    /** CLAY_BALL */
    public static final Item f_42461_ = get("clay_ball");
    /** FLINT */
    public static final Item f_42484_ = get("flint");
    /** BONE_MEAL */
    public static final Item f_42499_ = get("bone_meal");
    /** BONE */
    public static final Item f_42500_ = get("bone");
    /** SLIME_BALL */
    public static final Item f_42518_ = get("slime_ball");
    /** COMPASS */
    public static final Item f_42522_ = get("compass");
    /** FISHING_ROD */
    public static final Item f_42523_ = get("fishing_rod");
    /** LAPIS_LAZULI */
    public static final Item f_42534_ = get("lapis_lazuli");
    /** GOLD_NUGGET */
    public static final Item f_42587_ = get("gold_nugget");
    /** EMERALD */
    public static final Item f_42616_ = get("emerald");
    /** CARROT */
    public static final Item f_42619_ = get("carrot");
    /** POTATO */
    public static final Item f_42620_ = get("potato");
    /** MAP */
    public static final Item f_42676_ = get("map");
    /** FIREWORK_ROCKET */
    public static final Item f_42688_ = get("firework_rocket");
    /** QUARTZ */
    public static final Item f_42692_ = get("quartz");
    /** PRISMARINE_CRYSTALS */
    public static final Item f_42696_ = get("prismarine_crystals");
    /** BEETROOT */
    public static final Item f_42732_ = get("beetroot");
    /** IRON_NUGGET */
    public static final Item f_42749_ = get("iron_nugget");

    private static Item reg(String id, Item item) {
        ForgeRegistries.ITEMS.register(id, item);
        return item;
    }

    /** The item registered under a vanilla id ("minecraft:" may be left out). */
    public static Item get(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("No item " + id);
        return item;
    }
}
