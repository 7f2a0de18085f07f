// Stand-in for the host (Forge 1.20.1): a capability key, one per capability type.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public final class Capability<T> {
    private final String name;
    private boolean registered;

    Capability(String name) {
        this.name = name;
    }

    public boolean isRegistered() {
        return registered;
    }

    void markRegistered() {
        registered = true;
    }

    /** The given value when the asked capability is this one, empty otherwise. */
    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) {
        return this == toCheck ? inst.cast() : LazyOptional.empty();
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
