// Stand-in for the host (Minecraft 1.20.1): long NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    LongTag(long v) { super(v); }
    @Override public byte m_7060_() { return 4; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(value.longValue()); }
    @Override public String toString() { return value + "L"; }
}
