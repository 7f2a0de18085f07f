// Stand-in for the host (Minecraft 1.20.1): a chat/text component (own content + style + siblings).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public interface Component extends Message, FormattedText {
    /** getStyle */
    Style m_7383_();

    /** getContents */
    ComponentContents m_214077_();

    /** getSiblings */
    List<Component> m_7360_();

    /** plainCopy: same contents, no style, no siblings */
    default MutableComponent m_6879_() { return MutableComponent.m_237204_(m_214077_()); }

    /** copy: same contents, style and siblings */
    default MutableComponent m_6881_() {
        MutableComponent c = m_6879_();
        c.m_6270_(m_7383_());
        c.m_7360_().addAll(m_7360_());
        return c;
    }

    /** getVisualOrderText */
    default FormattedCharSequence m_7532_() {
        List<FormattedCharSequence> parts = new ArrayList<>();
        m_7451_((style, text) -> { parts.add(FormattedCharSequence.m_13714_(text, style)); return Optional.empty(); }, Style.f_131099_);
        return FormattedCharSequence.m_13722_(parts);
    }

    @Override default String getString() { return FormattedText.super.getString(); }

    /** getString(maxLength) */
    default String m_130668_(int max) {
        String s = getString();
        return s.length() > max ? s.substring(0, max) : s;
    }

    @Override default <T> Optional<T> m_5651_(ContentConsumer<T> consumer) {
        Optional<T> r = m_214077_().m_213874_(consumer);
        if (r.isPresent()) return r;
        for (Component sib : m_7360_()) {
            r = sib.m_5651_(consumer);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override default <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style parent) {
        Style style = m_7383_().m_131146_(parent);
        Optional<T> r = m_214077_().m_213724_(consumer, style);
        if (r.isPresent()) return r;
        for (Component sib : m_7360_()) {
            r = sib.m_7451_(consumer, style);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    /** literal */
    static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new LiteralContents(text)); }

    /** translatable(key) */
    static MutableComponent m_237115_(String key) { return MutableComponent.m_237204_(new TranslatableContents(key, null, new Object[0])); }

    /** translatable(key, args...) */
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.m_237204_(new TranslatableContents(key, null, args)); }

    /** translatableWithFallback(key, fallback) */
    static MutableComponent m_264568_(String key, String fallback) { return MutableComponent.m_237204_(new TranslatableContents(key, fallback, new Object[0])); }

    /** empty */
    static MutableComponent m_237119_() { return MutableComponent.m_237204_(ComponentContents.f_237124_); }

    /** nullToEmpty */
    static Component m_130674_(String s) { return s != null ? m_237113_(s) : CommonComponents.f_237098_; }
}
