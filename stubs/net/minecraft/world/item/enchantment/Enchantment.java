// Stand-in for the host (Minecraft 1.20.1): an enchantment, known by its id.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's enchantments, this stub carries only an id, with no rarity, category, slots
 * or level range.
 */
public class Enchantment {
    private final ResourceLocation id;

    public Enchantment(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
