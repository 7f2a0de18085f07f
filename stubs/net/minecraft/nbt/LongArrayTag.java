// Stand-in for the host (Minecraft 1.20.1): long array NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class LongArrayTag implements Tag {
    private long[] data;
    public LongArrayTag(long[] data) { this.data = data; }
    public long[] m_128851_() { return data; }
    @Override public byte m_7060_() { return 12; }
    @Override public Tag m_6426_() { return new LongArrayTag(Arrays.copyOf(data, data.length)); }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }
    public int size() { return data.length; }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    @Override public String toString() { return Arrays.toString(data); }
}
