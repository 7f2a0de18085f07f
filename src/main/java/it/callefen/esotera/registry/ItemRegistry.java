/*
 * Registers a single item, xp_bottle, as an XpBottleItem whose properties get Rarity.UNCOMMON,
 * through a DeferredRegister for the esotera namespace.
 */
package it.callefen.esotera.registry;

import it.callefen.esotera.items.XpBottleItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ItemRegistry {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "esotera");

    public static final RegistryObject<Item> XP_BOTTLE =
            ITEMS.register("xp_bottle",
                    () -> new XpBottleItem(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
}
