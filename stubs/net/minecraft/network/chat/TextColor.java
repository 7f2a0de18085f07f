// Stand-in for the host (Minecraft 1.20.1): an RGB text colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.Locale;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) { this.value = value & 0xFFFFFF; this.name = name; }

    /** fromRgb */
    public static TextColor m_131266_(int rgb) { return new TextColor(rgb, null); }
    /** fromLegacyFormat */
    public static TextColor m_131270_(ChatFormatting f) {
        return f.m_126664_() ? new TextColor(f.m_126665_(), f.m_126666_()) : null;
    }
    /** parseColor: "#RRGGBB" or a colour name */
    public static TextColor m_131268_(String s) {
        if (s.startsWith("#")) {
            try { return m_131266_(Integer.parseInt(s.substring(1), 16)); } catch (NumberFormatException e) { return null; }
        }
        ChatFormatting f = ChatFormatting.m_126657_(s);
        return f == null ? null : m_131270_(f);
    }

    /** getValue */
    public int m_131265_() { return value; }
    /** serialize */
    public String m_131274_() { return name != null ? name : String.format(Locale.ROOT, "#%06X", value); }

    @Override public boolean equals(Object o) { return o instanceof TextColor t && t.value == value && java.util.Objects.equals(t.name, name); }
    @Override public int hashCode() { return value * 31 + (name == null ? 0 : name.hashCode()); }
    @Override public String toString() { return m_131274_(); }
}
