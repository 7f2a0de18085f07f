// Stand-in for the host (Minecraft 1.20.1): long array NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class LongArrayTag implements Tag {
    final long[] data;
    LongArrayTag(long[] data) { this.data = data; }
    @Override public byte m_7060_() { return 12; }
    @Override public Tag m_6426_() { return new LongArrayTag(data.clone()); }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * Gives a plain list such as [1, 2] here, while the game's long array tag prints as SNBT, such
     * as [L;1L,2L].
     */
    @Override public String toString() { return Arrays.toString(data); }
}
