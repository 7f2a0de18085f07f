// Stand-in for the host (Forge 1.20.1): the table of capabilities, keyed by the capability type's name.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

public enum CapabilityManager {
    INSTANCE;

    private static final Map<String, Capability<?>> PROVIDERS = new HashMap<>();

    public static <T> Capability<T> get(CapabilityToken<T> type) {
        return INSTANCE.get(type.getType(), false);
    }

    @SuppressWarnings("unchecked")
    <T> Capability<T> get(String realName, boolean registering) {
        Capability<T> cap;
        synchronized (PROVIDERS) {
            cap = (Capability<T>) PROVIDERS.computeIfAbsent(realName, Capability::new);
        }
        if (registering) {
            if (cap.isRegistered())
                throw new IllegalStateException("Cannot register a capability implementation multiple times : " + realName);
            cap.markRegistered();
        }
        return cap;
    }
}
