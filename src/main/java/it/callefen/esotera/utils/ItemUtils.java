/*
 * Static helpers for reading players' hands and inventories, removing or swapping stacks, and
 * turning items and ingredients into id or JSON strings and back. Lookups fall back rather than
 * fail. Unknown ids give Items.f_41852_ or "minecraft:air", an item without a key gives
 * "minecraft:grass_block" in getItemIdFromStack, and empty ingredient strings give
 * Ingredient.f_43901_. Inventory searches return ItemStack.f_41583_ when nothing matches.
 */
package it.callefen.esotera.utils;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemUtils {
    /**
     * True if either hand holds the item; the main hand is checked first.
     */
    public static boolean onHand(Player player, Item item) {
        return player.m_21205_().m_41720_().m_5456_().equals(item) ||
                player.m_21206_().m_41720_().equals(item);
    }

    public static boolean onHand(Player player, Predicate<Item> condition) {
        Item mainHand = player.m_21205_().m_41720_();
        Item offHand = player.m_21206_().m_41720_();

        // The off-hand test runs only when the main-hand test fails.
        return condition.test(mainHand) || condition.test(offHand);
    }

    @Nullable
    public static InteractionHand getHandWithItem(ServerPlayer player, Item item) {
        if (player.m_21205_().m_41720_().equals(item))
            return InteractionHand.MAIN_HAND;
        if (player.m_21206_().m_41720_().equals(item))
            return InteractionHand.OFF_HAND;
        return null;
    }

    public static String getItemIdFromStack(ItemStack itemStack) {
        Item item = itemStack.m_41720_();
        ResourceLocation registryName = ForgeRegistries.ITEMS.getKey(item);
        if (registryName != null) {
            return registryName.toString();
        }
        return "minecraft:grass_block";
    }

    public static void replaceItemInInventory(Inventory inventory, ItemStack original, ItemStack replacement) {
        // Only the first slot of f_35974_ matching original by m_150942_ is replaced; later
        // matches stay as they are, and no match means no change.
        for (int i = 0; i < inventory.f_35974_.size(); i++) {
            ItemStack slotStack = inventory.m_8020_(i);
            if (ItemStack.m_150942_(slotStack, original)) {
                inventory.m_6836_(i, replacement);
                break;
            }
        }
    }

    public static void replaceItemInInventory(Inventory inventory, int slot, ItemStack replacement) {
        inventory.m_6836_(slot, replacement);
    }

    /**
     * Walks f_35974_ in slot order. A matching slot whose count fits in what remains is set to
     * ItemStack.f_41583_, otherwise m_41774_ is applied with the remainder. With amount 10 and
     * matching stacks of 4 then 16, the first is emptied, 6 remain, and the second gets
     * m_41774_(6). Fewer matching items than amount just removes them all.
     */
    public static void removeItemsFromInventory(Inventory inventory, ItemStack targetItemStack, int amount) {
        int remainingAmount = amount;

        for (int i = 0; i < inventory.f_35974_.size(); i++) {
            ItemStack stackInSlot = inventory.f_35974_.get(i);

            if (ItemStack.m_150942_(stackInSlot, targetItemStack)) {
                int stackCount = stackInSlot.m_41613_();

                if (stackCount <= remainingAmount) {
                    inventory.f_35974_.set(i, ItemStack.f_41583_);
                    remainingAmount -= stackCount;
                } else {
                    stackInSlot.m_41774_(remainingAmount);
                    remainingAmount = 0;
                }

                if (remainingAmount <= 0) break;
            }
        }
    }

    public static void removeItemsFromInventory(Inventory inventory, ItemStack targetItemStack) {
        // Same walk as the overload above, with the amount taken from targetItemStack's own
        // m_41613_.
        int remainingAmount = targetItemStack.m_41613_();

        for (int i = 0; i < inventory.f_35974_.size(); i++) {
            ItemStack stackInSlot = inventory.f_35974_.get(i);

            if (ItemStack.m_150942_(stackInSlot, targetItemStack)) {
                int stackCount = stackInSlot.m_41613_();

                if (stackCount <= remainingAmount) {
                    inventory.f_35974_.set(i, ItemStack.f_41583_);
                    remainingAmount -= stackCount;
                } else {
                    stackInSlot.m_41774_(remainingAmount);
                    remainingAmount = 0;
                }

                if (remainingAmount <= 0) break;
            }
        }
    }

    public static String convertItemString(String itemString) {
        // Needs exactly three dot-separated parts and joins the last two with a colon, so
        // "item.minecraft.stone" becomes "minecraft:stone"; any other count gives "".
        String[] parts = itemString.split("\\.");

        if (parts.length != 3) {
            return "";
        }

        String modId = parts[1];
        String itemId = parts[2];

        return modId + ":" + itemId;
    }

    public static ItemStack findItemInInventory(Player player, Item item) {
        // Returns the first non-empty slot whose item is the same instance. findItemByClass below
        // uses an instanceof test instead, so subclasses of itemClass also match.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && stack.m_41720_() == item) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    public static ItemStack findItemByClass(Player player, Class<?> itemClass) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && itemClass.isInstance(stack.m_41720_())) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    public static String serialize(Ingredient ingredient) {
        // Null, or m_43947_ true, gives "", which deserialize maps back to Ingredient.f_43901_.
        // Otherwise it gives the toString of m_43942_'s result, which deserialize parses with
        // JsonParser.
        if (ingredient == null || ingredient.m_43947_()) {
            return "";
        }
        return ingredient.m_43942_().toString();
    }

    public static Ingredient deserialize(String json) {
        if (json == null || json.isEmpty()) {
            return Ingredient.f_43901_;
        }
        try {
            return Ingredient.m_43917_(JsonParser.parseString(json));
        } catch (JsonSyntaxException e) {
            return Ingredient.f_43901_;
        }
    }

    /**
     * Converte una stringa ID (es. "minecraft:stone") in un oggetto Item.
     * Usa net.minecraft.world.item.Item.
     */
    @NotNull
    public static Item byIdString(String id) {
        // Controllo se la stringa è nulla o vuota
        if (id == null || id.isEmpty()) {
            return ItemStack.f_41583_.m_41720_(); // Restituisce air o lo standard per "vuoto"
        }

        // Prova a parsare l'ID e cerca nel registro degli Items di Forge
        net.minecraft.world.item.Item resolvedItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));

        // Se l'item è null (es. mod rimossa o ID non esistente), usa un fallback
        return (resolvedItem != null) ? resolvedItem : Items.f_41852_;
    }

    /**
     * Null items and items without a registry key both give "minecraft:air", so the result is
     * never null.
     */
    public static String getIdString(net.minecraft.world.item.Item item) {
        if (item == null) {
            return "minecraft:air";
        }
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(item);
        return itemId == null ? "minecraft:air" : itemId.toString();
    }
}
