// Stand-in for the host (Minecraft 1.20.1): double NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    DoubleTag(double v) { super(v); }
    /**
     * Always builds a new tag, where vanilla returns one shared ZERO tag for 0.0.
     */
    public static DoubleTag m_128500_(double v) { return new DoubleTag(v); }
    @Override public byte m_7060_() { return 6; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(value.doubleValue()); }
    @Override public String toString() { return value + "d"; }
}
