// Stand-in for the host (Minecraft 1.20.1): a styled character sequence (a line ready to draw).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    /** accept: feeds every code point to the sink; false if the sink stopped it. */
    boolean m_13731_(FormattedCharSink sink);

    /** forward(text, style) */
    static FormattedCharSequence m_13714_(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
                if (!sink.m_6411_(i, style, text.codePointAt(i))) return false;
            }
            return true;
        };
    }
}
