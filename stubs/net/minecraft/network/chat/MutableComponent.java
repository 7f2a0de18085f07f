// Stand-in for the host (Minecraft 1.20.1): a component whose style and siblings can be changed.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;

    MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents; this.siblings = siblings; this.style = style;
    }

    /** create(contents) */
    public static MutableComponent m_237204_(ComponentContents contents) { return new MutableComponent(contents, new ArrayList<>(), Style.f_131099_); }

    @Override public ComponentContents m_214077_() { return contents; }
    @Override public List<Component> m_7360_() { return siblings; }
    @Override public Style m_7383_() { return style; }

    /** setStyle */
    public MutableComponent m_6270_(Style s) { this.style = s; return this; }
    /** append(Component) */
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    /** append(String) */
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }
    /** withStyle(UnaryOperator<Style>) */
    public MutableComponent m_130938_(UnaryOperator<Style> op) { return m_6270_(op.apply(style)); }
    /** withStyle(Style): the given style's set values over the current one */
    public MutableComponent m_130948_(Style s) { return m_6270_(s.m_131146_(style)); }
    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... fs) { return m_6270_(style.m_131152_(fs)); }
    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting f) { return m_6270_(style.m_131157_(f)); }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent m && m.contents.equals(contents) && m.style.equals(style) && m.siblings.equals(siblings));
    }
    @Override public int hashCode() { return java.util.Objects.hash(contents, style, siblings); }
    @Override public String toString() { return getString(); }
}
