// Stand-in for the host (Minecraft 1.20.1): a component (content, style, appended siblings) that can be changed.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(ComponentContents contents) { this.contents = contents; }

    /** create(contents) */
    public static MutableComponent m_237204_(ComponentContents contents) { return new MutableComponent(contents); }

    /** append(Component) */
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    /** withStyle(Style): the given style's set values over the current one */
    public MutableComponent m_130948_(Style s) { style = s.m_131146_(style); return this; }
    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting f) { style = style.m_131157_(f); return this; }

    /** The content's text followed by each sibling's. */
    @Override public String getString() {
        StringBuilder sb = new StringBuilder(contents.text());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /**
     * Gives only the plain text in this stub; the game's toString is a debug form that also lists
     * the contents, style and siblings.
     */
    @Override public String toString() { return getString(); }
}
