// Stand-in for the host (Minecraft 1.20.1): literal text content.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

import java.util.Optional;

public record LiteralContents(String text) implements ComponentContents {
    @Override public <T> Optional<T> m_213724_(FormattedText.StyledContentConsumer<T> c, Style style) { return c.m_7164_(style, text); }
    @Override public <T> Optional<T> m_213874_(FormattedText.ContentConsumer<T> c) { return c.m_130809_(text); }
    @Override public String toString() { return "literal{" + text + "}"; }
}
