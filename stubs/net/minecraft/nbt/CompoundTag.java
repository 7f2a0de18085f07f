// Stand-in for the host (Minecraft 1.20.1): compound NBT tag (named tags, insertion order kept).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() { this.tags = new LinkedHashMap<>(); }

    @Override public byte m_7060_() { return 10; }

    @Override public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }

    // --- put ---
    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }
    public void m_128344_(String key, byte v) { tags.put(key, ByteTag.m_128266_(v)); }
    public void m_128376_(String key, short v) { tags.put(key, ShortTag.m_129258_(v)); }
    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }
    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }
    public void m_128350_(String key, float v) { tags.put(key, FloatTag.m_128566_(v)); }
    public void m_128347_(String key, double v) { tags.put(key, DoubleTag.m_128500_(v)); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    public void m_128382_(String key, byte[] v) { tags.put(key, new ByteArrayTag(v)); }
    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }
    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }
    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.m_128266_((byte) (v ? 1 : 0))); }
    public void m_128362_(String key, UUID id) { tags.put(key, NbtUtils.m_129226_(id)); }

    // --- query ---
    public Tag m_128423_(String key) { return tags.get(key); }
    public byte m_128435_(String key) { Tag t = tags.get(key); return t == null ? 0 : t.m_7060_(); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public boolean m_128425_(String key, int type) {
        byte t = m_128435_(key);
        if (t == type) return true;
        return type == 99 && t >= 1 && t <= 6;
    }
    public boolean m_128403_(String key) {
        Tag t = tags.get(key);
        return t instanceof IntArrayTag a && a.size() == 4;
    }
    public Set<String> m_128431_() { return tags.keySet(); }
    public int m_128440_() { return tags.size(); }
    public boolean m_128456_() { return tags.isEmpty(); }
    public void m_128473_(String key) { tags.remove(key); }

    // --- get (defaults when missing or of another type) ---
    private NumericTag num(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }
    public byte m_128445_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7063_(); }
    public short m_128448_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7053_(); }
    public int m_128451_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7047_(); }
    public long m_128454_(String key) { NumericTag n = num(key); return n == null ? 0L : n.m_7046_(); }
    public float m_128457_(String key) { NumericTag n = num(key); return n == null ? 0f : n.m_7057_(); }
    public double m_128459_(String key) { NumericTag n = num(key); return n == null ? 0d : n.m_7061_(); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    public String m_128461_(String key) { Tag t = tags.get(key); return t instanceof StringTag ? t.m_7916_() : ""; }
    public byte[] m_128463_(String key) { return tags.get(key) instanceof ByteArrayTag t ? t.m_128227_() : new byte[0]; }
    public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag t ? t.m_128648_() : new int[0]; }
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag t ? t.m_128851_() : new long[0]; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == elementType)) return l;
        return new ListTag();
    }
    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); }

    /** Copies every entry of other into this (compounds merged recursively). */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag v = e.getValue();
            if (v instanceof CompoundTag oc && tags.get(e.getKey()) instanceof CompoundTag mine) mine.m_128391_(oc);
            else tags.put(e.getKey(), v.m_6426_());
        }
        return this;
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
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
