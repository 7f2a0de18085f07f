// Stand-in for the host (Minecraft 1.20.1): translated text; the pattern comes from the en_us.json lang files, args substituted.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.Translations;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslatableContents implements ComponentContents {
    /**
     * The game's pattern accepts only s and % conversions and shows the raw pattern otherwise;
     * here d, x, f, e, g and c are formatted too.
     */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([-#+ 0,(]*\\d*(?:\\.\\d+)?)([%sdfxXeEgGc])");
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) { this.key = key; this.args = args; }

    /** The lang pattern of the key with %s/%d/%n$s-style arguments substituted (components by their text). */
    @Override public String text() {
        String pattern = Translations.get(key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int last = 0, next = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            String conv = m.group(3);
            if (conv.equals("%")) { out.append('%'); continue; }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // An index beyond the args gives "null" here, where the game shows the whole pattern
            // unformatted.
            out.append(formatArg(index >= 0 && index < args.length ? args[index] : null, m.group(2), conv));
        }
        return out.append(pattern.substring(last)).toString();
    }

    private static String formatArg(Object arg, String flags, String conv) {
        if (arg instanceof Component c) arg = c.getString();
        if (arg == null) return "null";
        try {
            if ("dxX".contains(conv) && arg instanceof Number n)
                return String.format(Locale.ROOT, "%" + flags + conv, n instanceof Float || n instanceof Double ? Math.round(n.doubleValue()) : n.longValue());
            if ("feEgG".contains(conv) && arg instanceof Number n)
                return String.format(Locale.ROOT, "%" + flags + conv, n.doubleValue());
            return String.format(Locale.ROOT, "%" + flags + conv, arg);
        } catch (IllegalFormatException e) {
            return String.valueOf(arg);
        }
    }

    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
