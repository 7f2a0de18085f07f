// Stand-in for the host (Minecraft 1.20.1): the NBT tag interface.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    /** Tag type id. */
    byte m_7060_();

    /** Deep copy. */
    Tag m_6426_();

    /** SNBT-like text. */
    default String m_7916_() { return toString(); }

    /** Writes the payload (no type byte, no name). */
    void write(DataOutput out) throws IOException;

    static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT tree too deep");
        switch (type) {
            case 0: return EndTag.f_128534_;
            case 1: return ByteTag.m_128266_(in.readByte());
            case 2: return ShortTag.m_129258_(in.readShort());
            case 3: return IntTag.m_128679_(in.readInt());
            case 4: return LongTag.m_128882_(in.readLong());
            case 5: return FloatTag.m_128566_(in.readFloat());
            case 6: return DoubleTag.m_128500_(in.readDouble());
            case 7: { byte[] b = new byte[in.readInt()]; in.readFully(b); return new ByteArrayTag(b); }
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte et = in.readByte(); int n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(readPayload(et, in, depth + 1));
                return l;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String k = in.readUTF();
                    c.m_128365_(k, readPayload(t, in, depth + 1));
                }
                return c;
            }
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new IntArrayTag(a); }
            case 12: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new LongArrayTag(a); }
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
