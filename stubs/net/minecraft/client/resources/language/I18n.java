// Stand-in for the host (Minecraft 1.20.1): client-side lookup in the current language (en_us).
package net.minecraft.client.resources.language;

import net.minecraft.network.chat.Translations;

public class I18n {
    public static boolean m_118936_(String key) {
        return Translations.has(key);
    }
}
