// Stand-in for the host (Minecraft 1.20.1): int array NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayTag implements Tag {
    final int[] data;
    IntArrayTag(int[] data) { this.data = data; }
    @Override public byte m_7060_() { return 11; }
    @Override public Tag m_6426_() { return new IntArrayTag(data.clone()); }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * Prints as [1, 2, 3]; the game prints the SNBT form [I;1,2,3].
     */
    @Override public String toString() { return Arrays.toString(data); }
}
