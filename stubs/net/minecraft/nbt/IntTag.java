// Stand-in for the host (Minecraft 1.20.1): int NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    IntTag(int v) { super(v); }
    @Override public byte m_7060_() { return 3; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(value.intValue()); }
    @Override public String toString() { return value + ""; }
}
