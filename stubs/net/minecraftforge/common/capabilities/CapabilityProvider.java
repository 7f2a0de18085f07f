// Stand-in for the host (Forge 1.20.1): base of objects (entities) that carry attached capabilities.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Class<B> baseClass;
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();
    private boolean valid = true;

    protected CapabilityProvider(Class<B> baseClass) {
        this.baseClass = baseClass;
    }

    /** Posts AttachCapabilitiesEvent for this object and keeps every provider the listeners attached. */
    @SuppressWarnings("unchecked")
    protected final void gatherCapabilities() {
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        caps.clear();
        caps.putAll(event.getCapabilities());
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (!valid) return LazyOptional.empty();
        for (ICapabilityProvider provider : caps.values()) {
            LazyOptional<T> ret = provider.getCapability(cap, side);
            if (ret.isPresent()) return ret;
        }
        return LazyOptional.empty();
    }

    /** Each serializable provider's tag under its attach name; saved by Entity under "ForgeCaps". */
    @SuppressWarnings("unchecked")
    public final CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : caps.entrySet()) {
            if (e.getValue() instanceof INBTSerializable<?> ser)
                tag.m_128365_(e.getKey().toString(), ((INBTSerializable<Tag>) ser).serializeNBT());
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    public final void deserializeCaps(CompoundTag tag) {
        if (tag == null) return;
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : caps.entrySet()) {
            String key = e.getKey().toString();
            if (e.getValue() instanceof INBTSerializable<?> ser && tag.m_128441_(key))
                ((INBTSerializable<Tag>) ser).deserializeNBT(tag.m_128423_(key));
        }
    }

    /**
     * Here invalidating only clears the valid flag, so getCapability returns empty until
     * reviveCaps is called. In Forge it also runs the invalidation listeners added through
     * AttachCapabilitiesEvent.addListener, and this stub's event has no such method.
     */
    public void invalidateCaps() {
        valid = false;
    }

    public void reviveCaps() {
        valid = true;
    }
}
