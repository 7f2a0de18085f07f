// Stand-in for the host (Forge 1.20.1): listener priorities, mapped onto net.neoforged:bus's.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST;

    public net.neoforged.bus.api.EventPriority toBus() {
        return net.neoforged.bus.api.EventPriority.values()[ordinal()];
    }
}
