// Stand-in for the host (Minecraft 1.20.1): compound NBT tag (named tags, insertion order kept).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here, so write and toString follow it; the game's compound uses a
     * hash map with no fixed key order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte m_7060_() { return 10; }

    @Override public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }

    // --- put ---
    /** put */
    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }
    public void m_128344_(String key, byte v) { tags.put(key, new ByteTag(v)); }     // putByte
    public void m_128376_(String key, short v) { tags.put(key, new ShortTag(v)); }   // putShort
    public void m_128405_(String key, int v) { tags.put(key, new IntTag(v)); }       // putInt
    public void m_128356_(String key, long v) { tags.put(key, new LongTag(v)); }     // putLong
    public void m_128350_(String key, float v) { tags.put(key, new FloatTag(v)); }   // putFloat
    public void m_128347_(String key, double v) { tags.put(key, new DoubleTag(v)); } // putDouble
    public void m_128359_(String key, String v) { tags.put(key, new StringTag(v)); } // putString
    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }   // putIntArray
    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); } // putLongArray
    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); } // putBoolean
    /** putUUID: as 4 ints, most significant first */
    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    // --- query ---
    /** get */
    public Tag m_128423_(String key) { return tags.get(key); }
    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** contains(key, type): type 99 matches any number */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.m_7060_() == type || (type == 99 && t instanceof NumericTag);
    }
    /** hasUUID */
    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.data.length == 4; }
    /** getAllKeys */
    public Set<String> m_128431_() { return tags.keySet(); }
    /** isEmpty */
    public boolean m_128456_() { return tags.isEmpty(); }
    /** remove */
    public void m_128473_(String key) { tags.remove(key); }

    // --- get (zero / empty when missing or of another type) ---
    private Number num(String key) { return tags.get(key) instanceof NumericTag n ? n.value : 0; }
    public byte m_128445_(String key) { return num(key).byteValue(); }     // getByte
    public short m_128448_(String key) { return num(key).shortValue(); }   // getShort
    public int m_128451_(String key) { return num(key).intValue(); }       // getInt
    public long m_128454_(String key) { return num(key).longValue(); }     // getLong
    public float m_128457_(String key) { return num(key).floatValue(); }   // getFloat
    public double m_128459_(String key) { return num(key).doubleValue(); } // getDouble
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }   // getBoolean
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.data : ""; } // getString
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag t ? t.data : new long[0]; } // getLongArray
    /** getCompound: the stored compound, or a new detached one */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getList(key, elementType): the stored list, or a new detached one */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.type == elementType)) return l;
        return new ListTag();
    }
    /** getUUID */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("Expected UUID-Tag to be of type int array of length 4, but found " + tags.get(key));
        int[] a = ((IntArrayTag) tags.get(key)).data;
        return new UUID(((long) a[0] << 32) | (a[1] & 0xFFFFFFFFL), ((long) a[2] << 32) | (a[3] & 0xFFFFFFFFL));
    }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Keys print in insertion order and unquoted; the game sorts them and quotes any key that is
     * not a plain word.
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
