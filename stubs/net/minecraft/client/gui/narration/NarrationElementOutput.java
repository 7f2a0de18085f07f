// Stand-in for the host (Minecraft 1.20.1): receives narration text (nothing is spoken).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
