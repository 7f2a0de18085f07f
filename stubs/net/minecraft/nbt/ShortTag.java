// Stand-in for the host (Minecraft 1.20.1): short NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    ShortTag(short v) { super(v); }
    @Override public byte m_7060_() { return 2; }
    @Override public void write(DataOutput out) throws IOException { out.writeShort(value.shortValue()); }
    @Override public String toString() { return value + "s"; }
}
