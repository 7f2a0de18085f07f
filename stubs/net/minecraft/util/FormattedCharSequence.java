// Stand-in for the host (Minecraft 1.20.1): a styled character sequence (a line ready to draw).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

import java.util.List;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence f_13691_ = sink -> true; // EMPTY

    /** accept: feeds every code point to the sink; false if the sink stopped it. */
    boolean m_13731_(FormattedCharSink sink);

    /** forward(text, style) */
    static FormattedCharSequence m_13714_(String text, Style style) {
        return text.isEmpty() ? f_13691_ : sink -> {
            int i = 0;
            while (i < text.length()) {
                int cp = text.codePointAt(i);
                if (!sink.m_6411_(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    /** composite(list) */
    static FormattedCharSequence m_13722_(List<FormattedCharSequence> parts) {
        return switch (parts.size()) {
            case 0 -> f_13691_;
            case 1 -> parts.get(0);
            default -> sink -> {
                for (FormattedCharSequence p : parts) if (!p.m_13731_(sink)) return false;
                return true;
            };
        };
    }
}
