// Stand-in for the host (Minecraft 1.20.1): text style (colour, bold, italic...); null means "inherit".
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

import java.util.Objects;

public final class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null); // EMPTY

    private final TextColor color;
    private final Boolean bold, italic, underlined, strikethrough, obfuscated;
    private final ResourceLocation font;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated, ResourceLocation font) {
        this.color = color; this.bold = bold; this.italic = italic; this.underlined = underlined;
        this.strikethrough = strikethrough; this.obfuscated = obfuscated; this.font = font;
    }

    public TextColor m_131135_() { return color; }                 // getColor
    public boolean m_131154_() { return bold == Boolean.TRUE; }     // isBold
    public boolean m_131161_() { return italic == Boolean.TRUE; }   // isItalic
    public boolean m_131168_() { return strikethrough == Boolean.TRUE; } // isStrikethrough
    public boolean m_131171_() { return underlined == Boolean.TRUE; }    // isUnderlined
    public boolean m_131176_() { return obfuscated == Boolean.TRUE; }    // isObfuscated
    public boolean m_131179_() { return this == f_131099_ || equals(f_131099_); } // isEmpty
    public ResourceLocation m_131192_() { return font; }            // getFont

    public Style m_131148_(TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated, font); } // withColor(TextColor)
    public Style m_131140_(ChatFormatting f) { return m_131148_(f == null ? null : TextColor.m_131270_(f)); }         // withColor(ChatFormatting)
    public Style m_178520_(int rgb) { return m_131148_(TextColor.m_131266_(rgb)); }                                     // withColor(int)
    public Style m_131136_(Boolean b) { return new Style(color, b, italic, underlined, strikethrough, obfuscated, font); } // withBold
    public Style m_131155_(Boolean b) { return new Style(color, bold, b, underlined, strikethrough, obfuscated, font); }   // withItalic
    public Style m_131162_(Boolean b) { return new Style(color, bold, italic, b, strikethrough, obfuscated, font); }      // withUnderlined
    public Style m_178522_(Boolean b) { return new Style(color, bold, italic, underlined, b, obfuscated, font); }         // withStrikethrough
    public Style m_178524_(Boolean b) { return new Style(color, bold, italic, underlined, strikethrough, b, font); }      // withObfuscated
    public Style m_131150_(ResourceLocation f) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, f); } // withFont

    /** applyFormat(ChatFormatting) */
    public Style m_131157_(ChatFormatting f) {
        TextColor c = color; Boolean b = bold, i = italic, u = underlined, s = strikethrough, o = obfuscated;
        switch (f) {
            case OBFUSCATED -> o = true;
            case BOLD -> b = true;
            case STRIKETHROUGH -> s = true;
            case UNDERLINE -> u = true;
            case ITALIC -> i = true;
            case RESET -> { return f_131099_; }
            default -> c = TextColor.m_131270_(f);
        }
        return new Style(c, b, i, u, s, o, font);
    }
    /** applyFormats */
    public Style m_131152_(ChatFormatting... fs) {
        Style s = this;
        for (ChatFormatting f : fs) s = s.m_131157_(f);
        return s;
    }
    /** applyTo(parent): this style's set values over the parent's. */
    public Style m_131146_(Style parent) {
        if (this == f_131099_) return parent;
        if (parent == f_131099_) return this;
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough, obfuscated != null ? obfuscated : parent.obfuscated,
                font != null ? font : parent.font);
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated) && Objects.equals(font, s.font));
    }
    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, font); }
    @Override public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + ", font=" + font + "}";
    }
}
