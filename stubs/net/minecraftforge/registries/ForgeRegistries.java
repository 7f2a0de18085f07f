// Stand-in for the host (Forge 1.20.1): the game's registries the mod and the stand-in use.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    /**
     * These registries start empty, unlike Forge's, which already hold the game's own items,
     * blocks and other entries.
     */
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>(new ResourceLocation("item"));
    public static final IForgeRegistry<Block> BLOCKS = new IForgeRegistry<>(new ResourceLocation("block"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>(new ResourceLocation("entity_type"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new IForgeRegistry<>(new ResourceLocation("sound_event"));
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new IForgeRegistry<>(new ResourceLocation("attribute"));
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new IForgeRegistry<>(new ResourceLocation("mob_effect"));
}
