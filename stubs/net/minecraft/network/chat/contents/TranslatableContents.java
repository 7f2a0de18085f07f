// Stand-in for the host (Minecraft 1.20.1): translated text; the pattern comes from the en_us.json lang files, args substituted.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.Translations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([-#+ 0,(]*\\d*(?:\\.\\d+)?)([%sdfxXeEgGc])");
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key; this.fallback = fallback; this.args = args;
    }

    public String m_237508_() { return key; }     // getKey
    public Object[] m_237523_() { return args; }  // getArgs
    public String m_264577_() { return fallback; } // getFallback

    private List<FormattedText> decompose() {
        String pattern = fallback != null && !Translations.has(key) ? fallback : Translations.get(key);
        List<FormattedText> parts = new ArrayList<>();
        Matcher m = FORMAT.matcher(pattern);
        int last = 0, next = 0;
        while (m.find()) {
            if (m.start() > last) parts.add(FormattedText.m_130775_(pattern.substring(last, m.start())));
            last = m.end();
            String conv = m.group(3);
            if (conv.equals("%")) { parts.add(FormattedText.m_130775_("%")); continue; }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            Object arg = index >= 0 && index < args.length ? args[index] : null;
            if (arg instanceof Component c && conv.equals("s") && m.group(2).isEmpty()) {
                parts.add(c);
            } else {
                parts.add(FormattedText.m_130775_(formatArg(arg, m.group(2), conv)));
            }
        }
        if (last < pattern.length()) parts.add(FormattedText.m_130775_(pattern.substring(last)));
        return parts;
    }

    private static String formatArg(Object arg, String flags, String conv) {
        if (arg instanceof Component c) arg = c.getString();
        if (arg == null) return "null";
        try {
            if (conv.equals("s")) return String.format(Locale.ROOT, "%" + flags + "s", arg);
            if ("dxX".contains(conv) && arg instanceof Number n && !(arg instanceof Float || arg instanceof Double))
                return String.format(Locale.ROOT, "%" + flags + conv, n.longValue());
            if ("dxX".contains(conv) && arg instanceof Number n)
                return String.format(Locale.ROOT, "%" + flags + conv, Math.round(n.doubleValue()));
            if ("feEgG".contains(conv) && arg instanceof Number n)
                return String.format(Locale.ROOT, "%" + flags + conv, n.doubleValue());
            return String.format(Locale.ROOT, "%" + flags + conv, arg);
        } catch (IllegalFormatException e) {
            return String.valueOf(arg);
        }
    }

    @Override public <T> Optional<T> m_213724_(FormattedText.StyledContentConsumer<T> c, Style style) {
        for (FormattedText p : decompose()) { Optional<T> r = p.m_7451_(c, style); if (r.isPresent()) return r; }
        return Optional.empty();
    }

    @Override public <T> Optional<T> m_213874_(FormattedText.ContentConsumer<T> c) {
        for (FormattedText p : decompose()) { Optional<T> r = p.m_5651_(c); if (r.isPresent()) return r; }
        return Optional.empty();
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback) && Arrays.equals(t.args, args);
    }
    @Override public int hashCode() { return key.hashCode() * 31 + Arrays.hashCode(args); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
