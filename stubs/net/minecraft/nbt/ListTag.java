// Stand-in for the host (Minecraft 1.20.1): list NBT tag (elements of one type).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), (byte) 0); }
    ListTag(List<Tag> list, byte type) { this.list = list; this.type = type; }

    @Override public byte m_7060_() { return 9; }

    /** Element type id (0 when empty). */
    public int m_7264_() { return type; }

    @Override public ListTag m_6426_() {
        List<Tag> copy = new ArrayList<>(list.size());
        for (Tag t : list) copy.add(t.m_6426_());
        return new ListTag(copy, type);
    }

    private boolean accepts(Tag t) {
        if (t.m_7060_() == 0) return false;
        if (type == 0) { type = t.m_7060_(); return true; }
        return type == t.m_7060_();
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) {
        if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        return list.set(i, t);
    }
    @Override public void add(int i, Tag t) {
        if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        list.add(i, t);
    }
    @Override public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = 0;
        return t;
    }
    @Override public void clear() { list.clear(); type = 0; }

    public CompoundTag m_128728_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }
    public ListTag m_128744_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof ListTag l) return l;
        return new ListTag();
    }
    public int m_128763_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof IntTag t) return t.m_7047_();
        return 0;
    }
    public double m_128772_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag t) return t.m_7061_();
        return 0.0;
    }
    public float m_128775_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof FloatTag t) return t.m_7057_();
        return 0.0f;
    }
    public String m_128778_(int i) {
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t.m_7060_() == 8 ? t.m_7916_() : t.toString();
    }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) { if (i > 0) sb.append(','); sb.append(list.get(i)); }
        return sb.append(']').toString();
    }
}
