// Stand-in for the host (Forge 1.20.1): Forge's common tags ("forge:..."), with the vanilla members they hold.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

public class Tags {
    public static class Blocks {
        public static final TagKey<Block> ORES = tag("ores").add("#minecraft:coal_ores", "#minecraft:iron_ores", "#minecraft:copper_ores",
                "#minecraft:gold_ores", "#minecraft:redstone_ores", "#minecraft:lapis_ores", "#minecraft:diamond_ores",
                "#minecraft:emerald_ores", "nether_quartz_ore", "ancient_debris");
        public static final TagKey<Block> GRAVEL = tag("gravel").add("gravel");
        public static final TagKey<Block> STONE = tag("stone").add("stone", "granite", "diorite", "andesite", "deepslate", "tuff",
                "infested_stone", "infested_deepslate");

        private static TagKey<Block> tag(String name) {
            return BlockTags.create(new ResourceLocation("forge", name));
        }
    }

    public static class EntityTypes {
        /** forge:bosses (its members are kept by EntityType) */
        public static final TagKey<EntityType<?>> BOSSES = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge", "bosses"));
    }
}
