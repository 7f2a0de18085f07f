// Stand-in for the host (Forge 1.20.1): an event filtered by a generic type (listeners of Event<X> see only type X).
package net.minecraftforge.eventbus.api;

public abstract class GenericEvent<T> extends Event {
    private final Class<T> type;

    protected GenericEvent(Class<T> type) {
        this.type = type;
    }

    public java.lang.reflect.Type getGenericType() {
        return type;
    }
}
