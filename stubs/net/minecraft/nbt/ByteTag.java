// Stand-in for the host (Minecraft 1.20.1): byte NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    ByteTag(byte v) { super(v); }
    @Override public byte m_7060_() { return 1; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(value.byteValue()); }
    @Override public String toString() { return value + "b"; }
}
