// Stand-in for the host (Minecraft 1.20.1): a recipe ingredient: a set of accepted items, read and written as JSON.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    /** EMPTY */
    public static final Ingredient f_43901_ = new Ingredient(List.of());

    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (items.isEmpty()) return stack.m_41619_();
        return items.contains(stack.m_41720_());
    }

    /** isEmpty */
    public boolean m_43947_() {
        return items.isEmpty();
    }

    /** toJson */
    public JsonElement m_43942_() {
        if (items.size() == 1) return itemJson(items.get(0));
        JsonArray arr = new JsonArray();
        for (Item i : items) arr.add(itemJson(i));
        return arr;
    }

    private static JsonObject itemJson(Item item) {
        JsonObject o = new JsonObject();
        o.addProperty("item", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
        return o;
    }

    /** fromJson */
    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonParseException("Item cannot be null");
        List<Item> list = new ArrayList<>();
        if (json.isJsonObject()) {
            list.add(itemFrom(json.getAsJsonObject()));
        } else if (json.isJsonArray()) {
            JsonArray arr = json.getAsJsonArray();
            if (arr.isEmpty()) throw new JsonParseException("Item array cannot be empty, at least one item must be defined");
            for (JsonElement e : arr) list.add(itemFrom(e.getAsJsonObject()));
        } else {
            throw new JsonParseException("Expected item to be object or array of objects");
        }
        return new Ingredient(list);
    }

    private static Item itemFrom(JsonObject o) {
        // Unlike Minecraft, which also accepts an entry naming a "tag", this stub rejects any
        // entry without an "item" key.
        if (!o.has("item")) throw new JsonParseException("An ingredient entry needs an item");
        String id = o.get("item").getAsString();
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new JsonParseException("Unknown item '" + id + "'");
        return item;
    }
}
