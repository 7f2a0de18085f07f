// Stand-in for the host (Minecraft 1.20.1): the own content of a component (literal text, translation...).
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    ComponentContents f_237124_ = new ComponentContents() { // EMPTY
        @Override public String toString() { return "empty"; }
    };

    /** visit(styledConsumer, style) */
    default <T> Optional<T> m_213724_(FormattedText.StyledContentConsumer<T> consumer, Style style) { return Optional.empty(); }

    /** visit(consumer) */
    default <T> Optional<T> m_213874_(FormattedText.ContentConsumer<T> consumer) { return Optional.empty(); }
}
