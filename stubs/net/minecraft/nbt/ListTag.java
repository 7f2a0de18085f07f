// Stand-in for the host (Minecraft 1.20.1): list NBT tag (elements of one type).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    byte type; // element type, 0 while empty

    @Override public byte m_7060_() { return 9; }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    private void accept(Tag t) {
        if (type == 0) type = t.m_7060_();
        else if (type != t.m_7060_()) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { accept(t); return list.set(i, t); }
    @Override public void add(int i, Tag t) { accept(t); list.add(i, t); }
    @Override public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = 0;
        return t;
    }

    /** getCompound(i): a new empty compound when absent or not a compound */
    public CompoundTag m_128728_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getDouble(i) */
    public double m_128772_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag t ? t.value.doubleValue() : 0.0; }
    /** getFloat(i) */
    public float m_128775_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof FloatTag t ? t.value.floatValue() : 0.0f; }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    /**
     * The replace also drops the space after any comma inside an element's own text, such as a
     * string value, which vanilla's list printing keeps.
     */
    @Override public String toString() { return list.toString().replace(", ", ","); }
}
