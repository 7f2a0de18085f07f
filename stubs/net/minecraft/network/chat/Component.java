// Stand-in for the host (Minecraft 1.20.1): a chat/text component.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends Message, FormattedText {
    @Override String getString();

    /** literal */
    static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new LiteralContents(text)); }

    /** translatable(key) */
    static MutableComponent m_237115_(String key) { return MutableComponent.m_237204_(new TranslatableContents(key, new Object[0])); }

    /** translatable(key, args...) */
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.m_237204_(new TranslatableContents(key, args)); }

    /** empty */
    static MutableComponent m_237119_() { return MutableComponent.m_237204_(ComponentContents.f_237124_); }
}
