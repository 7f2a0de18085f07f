// Stand-in for the host (Minecraft 1.20.1): input keys (GLFW codes) and their names.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == GLFW.GLFW_KEY_UNKNOWN ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(prefix + "." + keyName(this, v), this, v));
        }
    }

    private static String keyName(Type type, int value) {
        if (type == Type.MOUSE) {
            return switch (value) {
                case 0 -> "left";
                case 1 -> "right";
                case 2 -> "middle";
                default -> String.valueOf(value + 1);
            };
        }
        if (type == Type.SCANCODE) return String.valueOf(value);
        if ((value >= GLFW.GLFW_KEY_A && value <= GLFW.GLFW_KEY_Z) || (value >= GLFW.GLFW_KEY_0 && value <= GLFW.GLFW_KEY_9)) {
            return String.valueOf((char) Character.toLowerCase(value));
        }
        if (value >= GLFW.GLFW_KEY_F1 && value <= GLFW.GLFW_KEY_F25) return "f" + (value - GLFW.GLFW_KEY_F1 + 1);
        // Keys not named here fall back to their GLFW code, such as key.keyboard.44, where the
        // game has names like key.keyboard.comma.
        return switch (value) {
            case GLFW.GLFW_KEY_UNKNOWN -> "unknown";
            case GLFW.GLFW_KEY_SPACE -> "space";
            case GLFW.GLFW_KEY_ESCAPE -> "escape";
            case GLFW.GLFW_KEY_ENTER -> "enter";
            case GLFW.GLFW_KEY_TAB -> "tab";
            case GLFW.GLFW_KEY_BACKSPACE -> "backspace";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "left.shift";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "right.shift";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "left.control";
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> "right.control";
            case GLFW.GLFW_KEY_LEFT_ALT -> "left.alt";
            case GLFW.GLFW_KEY_RIGHT_ALT -> "right.alt";
            case GLFW.GLFW_KEY_UP -> "up";
            case GLFW.GLFW_KEY_DOWN -> "down";
            case GLFW.GLFW_KEY_LEFT -> "left";
            case GLFW.GLFW_KEY_RIGHT -> "right";
            default -> String.valueOf(value);
        };
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }

        public String m_84874_() {
            return name;
        }

        /**
         * Always a translatable name here, while the game shows the GLFW key name as literal text
         * when GLFW has one.
         */
        public Component m_84875_() {
            return Component.m_237115_(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
