// Stand-in for the host (Minecraft 1.20.1): a named key binding; the keyboard handler sets it down and counts clicks.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = type.m_84895_(keyCode);
        this.defaultKey = this.key;
        ALL.put(name, this);
        MAP.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    /** A press of the key: every mapping bound to it counts one click. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : MAP.getOrDefault(key, List.of())) ++mapping.clickCount;
    }

    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : MAP.getOrDefault(key, List.of())) mapping.m_7249_(down);
    }

    public static void m_90867_() {
        for (KeyMapping mapping : ALL.values()) mapping.m_90866_();
    }

    public static void m_90854_() {
        MAP.clear();
        for (KeyMapping mapping : ALL.values()) MAP.computeIfAbsent(mapping.key, k -> new ArrayList<>()).add(mapping);
    }

    /**
     * Returns only the raw down flag; Forge's version also requires the binding's conflict context
     * and key modifier to be active.
     */
    public boolean m_90857_() {
        return isDown;
    }

    public void m_7249_(boolean down) {
        this.isDown = down;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        --clickCount;
        return true;
    }

    private void m_90866_() {
        this.clickCount = 0;
        m_7249_(false);
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public Component m_90863_() {
        return key.m_84875_();
    }
}
