// Stand-in for the host (Forge 1.20.1): the Forge-named event bus; it hands dispatch on to net.neoforged:bus.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.function.Consumer;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.ICancellableEvent;

public class IEventBus {
    private final net.neoforged.bus.api.IEventBus bus = BusBuilder.builder().build();

    /** Registers the @SubscribeEvent methods of a class (static ones) or of an object (instance ones). */
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            // A @SubscribeEvent method with other than one parameter is skipped silently in this
            // stub, unlike Forge's event bus, which throws IllegalArgumentException when it is
            // registered.
            if (sub == null || Modifier.isStatic(method.getModifiers()) != isClass || method.getParameterCount() != 1) continue;
            Object owner = isClass ? null : target;
            Type param = method.getGenericParameterTypes()[0];
            Type generic = param instanceof ParameterizedType p ? p.getActualTypeArguments()[0] : null;
            @SuppressWarnings("unchecked")
            Class<net.neoforged.bus.api.Event> eventType = (Class<net.neoforged.bus.api.Event>) method.getParameterTypes()[0];
            method.setAccessible(true);
            bus.addListener(sub.priority().toBus(), sub.receiveCanceled(), eventType, event -> {
                if (generic != null && event instanceof GenericEvent<?> g && !generic.equals(g.getGenericType())) return;
                try {
                    method.invoke(owner, event);
                } catch (ReflectiveOperationException e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    if (cause instanceof RuntimeException re) throw re;
                    if (cause instanceof Error err) throw err;
                    throw new RuntimeException(cause);
                }
            });
        }
    }

    public <T extends Event> void addListener(Consumer<T> listener) {
        bus.addListener(listener);
    }

    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        bus.addListener(priority.toBus(), receiveCanceled, type, listener);
    }

    /** Returns true when the event was cancelled. */
    public boolean post(Event event) {
        bus.post(event);
        return event instanceof ICancellableEvent c && c.isCanceled();
    }
}
