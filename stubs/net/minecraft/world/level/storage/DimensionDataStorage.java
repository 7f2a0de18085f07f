// Stand-in for the host (Minecraft 1.20.1): a level's saved data by name; kept as tags between saves (the stand-in's "disk").
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Map<String, CompoundTag> disk;

    /** Starts from the tags a previous save wrote (name → {"data": ...}). */
    public DimensionDataStorage(Map<String, CompoundTag> saved) {
        this.disk = new HashMap<>(saved);
    }

    /** computeIfAbsent: the loaded (or saved) data by name, else a new one, kept */
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        T data = m_164858_(loader, name);
        if (data != null) return data;
        T created = factory.get();
        m_164855_(name, created);
        return created;
    }

    /** get: the loaded data by name, or loaded from the last save, else null */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> loader, String name) {
        SavedData data = cache.get(name);
        if (data == null && disk.containsKey(name)) {
            data = loader.apply(disk.get(name).m_128469_("data"));
            cache.put(name, data);
        }
        return (T) data;
    }

    /** set */
    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** save: writes every dirty data to the stand-in's disk */
    public void m_78151_() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (!data.m_77764_()) continue;
            CompoundTag file = new CompoundTag();
            file.m_128365_("data", data.m_7176_(new CompoundTag()));
            disk.put(e.getKey(), file);
            data.m_77760_(false);
        }
    }

    /** Host: what is on the disk after the last save (name → {"data": ...}). */
    public Map<String, CompoundTag> savedTags() {
        return new HashMap<>(disk);
    }
}
