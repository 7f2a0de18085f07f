// Stand-in for the host (Minecraft 1.20.1): the own content of a component (literal text, translation...).
package net.minecraft.network.chat;

public interface ComponentContents {
    ComponentContents f_237124_ = () -> ""; // EMPTY

    /** The content's text. */
    String text();
}
