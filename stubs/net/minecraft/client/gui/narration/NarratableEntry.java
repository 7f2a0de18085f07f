// Stand-in for the host (Minecraft 1.20.1): an element that can be narrated.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
