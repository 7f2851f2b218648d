// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;

/** A byte buffer in the game's wire format: written to the end, read from the front. */
public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] data;
    private int readIndex;

    /**
     * A buffer made with no bytes can only be written and one made from bytes can only be read,
     * unlike the game's buffer, which reads back what it wrote.
     */
    public FriendlyByteBuf() {
    }

    public FriendlyByteBuf(byte[] data) {
        this.data = data;
    }

    public byte[] toByteArray() { return out.toByteArray(); }

    private int readByte() {
        if (readIndex >= data.length) throw new IndexOutOfBoundsException("read past the end of the buffer");
        return data[readIndex++] & 0xFF;
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            int b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public void writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        out.writeBytes(bytes);
    }

    /**
     * No length limit is checked here, while the game's readUtf rejects a string longer than 32767
     * characters.
     */
    public String readUtf() {
        int length = readVarInt();
        String text = new String(data, readIndex, length, StandardCharsets.UTF_8);
        readIndex += length;
        return text;
    }

    public void writeBoolean(boolean value) { out.write(value ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public void writeInt(int value) { out.writeBytes(ByteBuffer.allocate(4).putInt(value).array()); }
    public int readInt() { return readByte() << 24 | readByte() << 16 | readByte() << 8 | readByte(); }
    public void writeFloat(float value) { writeInt(Float.floatToIntBits(value)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public void writeLong(long value) { out.writeBytes(ByteBuffer.allocate(8).putLong(value).array()); }
    public long readLong() { return (long) readInt() << 32 | (readInt() & 0xFFFFFFFFL); }
    public void writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); }
    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }
}
