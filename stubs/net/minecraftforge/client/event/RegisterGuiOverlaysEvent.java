// Stand-in for the host (Forge 1.20.1): mod-bus event where HUD overlays are registered, in drawing order.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    private final List<NamedGuiOverlay> ordered;

    public RegisterGuiOverlaysEvent(List<NamedGuiOverlay> ordered) {
        this.ordered = ordered;
    }

    /** Drawn above every overlay registered so far. */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        // The id is kept as given here, while Forge first prefixes it with the registering mod's
        // namespace.
        checkFree(id);
        ordered.add(new NamedGuiOverlay(id, overlay));
    }

    private void checkFree(String id) {
        for (NamedGuiOverlay existing : ordered) {
            if (existing.id().equals(id)) throw new IllegalStateException("Overlay already registered: " + id);
        }
    }
}
