// Stand-in for the host (Minecraft 1.20.1): the NBT tag interface, with the binary reading of tag payloads.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    /** getId: the tag type (1 byte ... 12 long array) */
    byte m_7060_();

    /** copy: a deep copy */
    Tag m_6426_();

    /** Writes the payload (no type byte, no name). */
    void write(DataOutput out) throws IOException;

    static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT tree too deep");
        switch (type) {
            case 1: return new ByteTag(in.readByte());
            case 2: return new ShortTag(in.readShort());
            case 3: return new IntTag(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 5: return FloatTag.m_128566_(in.readFloat());
            case 6: return DoubleTag.m_128500_(in.readDouble());
            case 8: return new StringTag(in.readUTF());
            case 9: {
                byte et = in.readByte(); int n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(readPayload(et, in, depth + 1));
                return l;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String k = in.readUTF();
                    c.m_128365_(k, readPayload(t, in, depth + 1));
                }
                return c;
            }
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new IntArrayTag(a); }
            case 12: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new LongArrayTag(a); }
            // Type 7, the byte array, ends up here and throws in this stub, unlike the game, which
            // reads byte array tags.
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
