// Stand-in for the host (Forge 1.20.1): mod-bus event in which capability types are registered.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public <T> void register(Class<T> type) {
        CapabilityManager.INSTANCE.get(type.getName(), true);
    }
}
