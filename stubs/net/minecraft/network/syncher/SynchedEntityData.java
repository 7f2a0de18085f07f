// Stand-in for the host (Minecraft 1.20.1): an entity's synced values (defined once, then read and set).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<? extends Entity>, Integer> ID_POOL = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, DataItem<?>> itemsById = new HashMap<>();
    private boolean isDirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: ids continue from the superclass's, so each class in a hierarchy gets its own. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        synchronized (ID_POOL) {
            int id;
            if (ID_POOL.containsKey(clazz)) {
                id = ID_POOL.get(clazz) + 1;
            } else {
                int parentMax = -1;
                Class<?> c = clazz;
                while (c != Entity.class && c != null) {
                    c = c.getSuperclass();
                    if (c != null && ID_POOL.containsKey(c)) {
                        parentMax = ID_POOL.get(c);
                        break;
                    }
                }
                id = parentMax + 1;
            }
            if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            ID_POOL.put(clazz, id);
            return serializer.m_135021_(id);
        }
    }

    /** define */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        // The game also rejects ids above 254 here; this stub checks that only in defineId.
        if (itemsById.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        itemsById.put(id, new DataItem<>(key, value));
    }

    /** hasItem */
    public boolean m_285897_(EntityDataAccessor<?> key) {
        return itemsById.containsKey(key.m_135015_());
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> key) {
        DataItem<T> item = (DataItem<T>) itemsById.get(key.m_135015_());
        if (item == null) throw new IllegalArgumentException("Unknown data item " + key + " for " + entity);
        return item;
    }

    /** get */
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return getItem(key).value;
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_276349_(key, value, false);
    }

    /** set(key, value, force) */
    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = getItem(key);
        if (force || !java.util.Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            isDirty = true;
            entity.m_7350_(key);
        }
    }

    /** isDirty */
    public boolean m_135352_() {
        // Nothing ever clears this flag or the items' dirty marks, since the stub lacks the game's
        // packDirty and getNonDefaultValues. After any set that changes a value, this stays true.
        return isDirty;
    }

    private static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }
}
