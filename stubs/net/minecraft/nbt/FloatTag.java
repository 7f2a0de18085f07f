// Stand-in for the host (Minecraft 1.20.1): float NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    FloatTag(float v) { super(v); }
    /**
     * Always builds a new tag, where vanilla returns one shared ZERO tag for 0.0F.
     */
    public static FloatTag m_128566_(float v) { return new FloatTag(v); }
    @Override public byte m_7060_() { return 5; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(value.floatValue()); }
    @Override public String toString() { return value + "f"; }
}
