// Stand-in for the host (Minecraft 1.20.1): binary NBT reading and writing (root compound, empty name).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {}

    /** write(CompoundTag, DataOutput) */
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        tag.write(out);
    }

    /** read(DataInput) */
    public static CompoundTag m_128928_(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) Tag.readPayload(type, in, 0);
    }
}
