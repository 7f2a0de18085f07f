// Stand-in for the host (Forge 1.20.1): fired on each mod bus once per registry; deferred registers fill it.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public IForgeRegistry<?> getRegistry() {
        return registry;
    }
}
