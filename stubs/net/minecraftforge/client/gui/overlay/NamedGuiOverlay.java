// Stand-in for the host (Forge 1.20.1): a registered HUD layer and its id.
package net.minecraftforge.client.gui.overlay;

public record NamedGuiOverlay(String id, IGuiOverlay overlay) {}
