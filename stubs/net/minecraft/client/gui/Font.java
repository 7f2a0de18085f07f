// Stand-in for the host (Minecraft 1.20.1): text measuring with a fixed per-character width table (no glyphs are drawn).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int f_92710_ = 9;

    /** Advance of one character in GUI pixels. */
    public static int charWidth(int codePoint) {
        if (codePoint == ' ') return 4;
        if ("i!.,:;|'".indexOf(codePoint) >= 0) return 2;
        if ("l`".indexOf(codePoint) >= 0) return 3;
        if ("It[]".indexOf(codePoint) >= 0) return 4;
        if ("fk<>\"()*{}".indexOf(codePoint) >= 0) return 5;
        return 6;
    }

    public int m_92895_(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                i++;
                continue;
            }
            width += charWidth(c);
        }
        return width;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    public int m_92724_(FormattedCharSequence text) {
        int[] width = {0};
        text.m_13731_((index, style, codePoint) -> {
            width[0] += charWidth(codePoint);
            return true;
        });
        return width[0];
    }

    /** Word-wraps the text to lines no wider than maxWidth (a single over-long word is cut). */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        // Every line gets the empty style, so colours and formats in the input are lost; the
        // game's wrapping keeps each part's style.
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (m_92895_(candidate) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) lines.add(FormattedCharSequence.m_13714_(line.toString(), Style.f_131099_));
                line.setLength(0);
                String rest = word;
                while (m_92895_(rest) > maxWidth && rest.length() > 1) {
                    int cut = 1;
                    while (cut < rest.length() && m_92895_(rest.substring(0, cut + 1)) <= maxWidth) cut++;
                    lines.add(FormattedCharSequence.m_13714_(rest.substring(0, cut), Style.f_131099_));
                    rest = rest.substring(cut);
                }
                line.append(rest);
            }
            lines.add(FormattedCharSequence.m_13714_(line.toString(), Style.f_131099_));
        }
        return lines;
    }
}
