// Stand-in for the host (Minecraft 1.20.1): text made of styled string pieces.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

public interface FormattedText {
    Optional<Object> f_130759_ = Optional.of(Boolean.TRUE); // STOP_ITERATION
    FormattedText f_130760_ = new FormattedText() { // EMPTY
        @Override public <T> Optional<T> m_5651_(ContentConsumer<T> c) { return Optional.empty(); }
        @Override public <T> Optional<T> m_7451_(StyledContentConsumer<T> c, Style s) { return Optional.empty(); }
    };

    /** visit(consumer) */
    <T> Optional<T> m_5651_(ContentConsumer<T> consumer);

    /** visit(styledConsumer, parentStyle) */
    <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style);

    /** of(text) */
    static FormattedText m_130775_(String text) { return m_130762_(text, Style.f_131099_); }

    /** of(text, style) */
    static FormattedText m_130762_(String text, Style style) {
        return new FormattedText() {
            @Override public <T> Optional<T> m_5651_(ContentConsumer<T> c) { return c.m_130809_(text); }
            @Override public <T> Optional<T> m_7451_(StyledContentConsumer<T> c, Style s) { return c.m_7164_(style.m_131146_(s), text); }
        };
    }

    /** composite(parts) */
    static FormattedText m_130773_(FormattedText... parts) { return m_130768_(List.of(parts)); }

    /** composite(list) */
    static FormattedText m_130768_(List<? extends FormattedText> parts) {
        return new FormattedText() {
            @Override public <T> Optional<T> m_5651_(ContentConsumer<T> c) {
                for (FormattedText p : parts) { Optional<T> r = p.m_5651_(c); if (r.isPresent()) return r; }
                return Optional.empty();
            }
            @Override public <T> Optional<T> m_7451_(StyledContentConsumer<T> c, Style s) {
                for (FormattedText p : parts) { Optional<T> r = p.m_7451_(c, s); if (r.isPresent()) return r; }
                return Optional.empty();
            }
        };
    }

    /** The plain text. */
    default String getString() {
        StringBuilder sb = new StringBuilder();
        m_5651_(s -> { sb.append(s); return Optional.empty(); });
        return sb.toString();
    }

    interface ContentConsumer<T> {
        Optional<T> m_130809_(String text); // accept
    }

    interface StyledContentConsumer<T> {
        Optional<T> m_7164_(Style style, String text); // accept
    }
}
