// Stand-in for the host (Forge 1.20.1): the HUD layers in drawing order (first is drawn first, i.e. lowest).
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GuiOverlayManager {
    private static final List<NamedGuiOverlay> OVERLAYS = new ArrayList<>();

    public static List<NamedGuiOverlay> getOverlays() {
        return Collections.unmodifiableList(OVERLAYS);
    }

    /** Host: takes the order built by RegisterGuiOverlaysEvent. */
    public static void init(List<NamedGuiOverlay> ordered) {
        OVERLAYS.clear();
        OVERLAYS.addAll(ordered);
    }
}
