// Stand-in for the host (Minecraft 1.20.1): literal text content.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/**
 * toString is the record form, not the game's literal{...}.
 */
public record LiteralContents(String text) implements ComponentContents {
}
