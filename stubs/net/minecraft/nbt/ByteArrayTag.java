// Stand-in for the host (Minecraft 1.20.1): byte array NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ByteArrayTag implements Tag {
    private byte[] data;
    public ByteArrayTag(byte[] data) { this.data = data; }
    public byte[] m_128227_() { return data; }
    @Override public byte m_7060_() { return 7; }
    @Override public Tag m_6426_() { return new ByteArrayTag(Arrays.copyOf(data, data.length)); }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) out.writeByte(v);
    }
    public int size() { return data.length; }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    @Override public String toString() { return Arrays.toString(data); }
}
