// Stand-in for the host (Minecraft 1.20.1): text that can be shown.
package net.minecraft.network.chat;

public interface FormattedText {
    /** The plain text. */
    String getString();
}
