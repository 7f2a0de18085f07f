// Stand-in for the host (Forge 1.20.1): collects a mod's entries and registers them when RegisterEvent fires.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        // Unlike Forge, this stub refuses neither a name given twice nor an entry added after
        // RegisterEvent has fired. A repeated name fails only when the registry rejects the
        // duplicate key.
        RegistryObject<I> handle = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put((RegistryObject<T>) handle, supplier);
        return handle;
    }

    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> {
            if (event.getRegistry() != registry) return;
            entries.forEach((handle, supplier) -> {
                T value = supplier.get();
                registry.register(handle.getId(), value);
                handle.bind(value);
            });
        });
    }
}
