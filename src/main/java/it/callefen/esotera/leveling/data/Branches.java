/*
 * Enumerates the top-level skill branches plus NONE as a fallback. Static helpers turn a name into
 * a constant, a constant into a Russian display label, and a constant into an icon stack.
 */
package it.callefen.esotera.leveling.data;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public enum Branches {
    MINING,           //добыча
    WOODCUTTING,      //деревообработка
    COMBAT,           //бой
    MAGIC,            //магия
    EXPLORATION,      //исследования
    FARMING,          //фермерство
    FISHING,          //рыболовство

    NONE;

    /**
     * Matching ignores case through toUpperCase. Any unknown text maps to NONE, and a null name
     * throws NullPointerException.
     */
    public static Branches getBranch(String name) {
        return switch (name.toUpperCase()) {
            case "MINING" -> MINING;
            case "WOODCUTTING" -> WOODCUTTING;
            case "COMBAT" -> COMBAT;
            case "MAGIC" -> MAGIC;
            case "EXPLORATION" -> EXPLORATION;
            case "FARMING" -> FARMING;
            case "FISHING" -> FISHING;
            case "NONE" -> NONE;
            default -> NONE;
        };
    }

    /**
     * NONE and the default arm both yield "404 empty". With the current constants the default arm
     * is never reached, but it covers constants added later.
     */
    public static String getRuBranch(Branches branch) {
        return switch (branch) {
            case MINING -> "Добыча";
            case WOODCUTTING -> "Деревообработка";
            case COMBAT -> "Бой";
            case MAGIC -> "Магия";
            case EXPLORATION -> "Исследования";
            case FARMING -> "Фермерство";
            case FISHING -> "Рыбаловство";
            case NONE -> "404 empty";
            default -> "404 empty";
        };
    }

    /**
     * Each of the seven real branches gets a new stack on every call, so callers may change it.
     * NONE and any later constant return the shared empty stack instead.
     */
    public static ItemStack getItem(Branches branch) {
        return switch (branch) {
            case MINING      -> new ItemStack(Items.f_42432_);
            case WOODCUTTING -> new ItemStack(Items.f_42433_);
            case COMBAT      -> new ItemStack(Items.f_42383_);
            case MAGIC       -> new ItemStack(Items.f_42461_);
            case EXPLORATION -> new ItemStack(Items.f_42522_);
            case FARMING     -> new ItemStack(Items.f_42405_);
            case FISHING     -> new ItemStack(Items.f_42523_);
            default          -> ItemStack.f_41583_;
        };
    }

}
