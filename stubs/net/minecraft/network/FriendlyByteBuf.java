// Stand-in for the game's FriendlyByteBuf (see README): the game's wire formats over a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Wraps a netty buffer instead of extending ByteBuf as the game's class does, so only the methods
 * here can be called on it.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = source.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** UTF-8 bytes after their count. */
    public FriendlyByteBuf m_130070_(String value) {
        // The game refuses strings over 32767 characters or over three times that in UTF-8 bytes;
        // this stub writes any length.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130277_() {
        // Unlike the game, which rejects a byte count over its limit or below zero, this reads
        // whatever count the VarInt gives.
        int length = m_130242_();
        String value = source.toString(source.readerIndex(), length, StandardCharsets.UTF_8);
        source.skipBytes(length);
        return value;
    }

    public FriendlyByteBuf m_130077_(UUID value) {
        source.writeLong(value.getMostSignificantBits());
        source.writeLong(value.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    /** The count, then each element. */
    public <T> void m_236828_(Collection<T> values, BiConsumer<FriendlyByteBuf, T> writer) {
        m_130130_(values.size());
        for (T value : values) {
            writer.accept(this, value);
        }
    }

    public <T> List<T> m_236845_(Function<FriendlyByteBuf, T> reader) {
        int count = m_130242_();
        List<T> values = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            values.add(reader.apply(this));
        }
        return values;
    }

    public ByteBuf writeBoolean(boolean value) {
        return source.writeBoolean(value);
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public ByteBuf writeDouble(double value) {
        return source.writeDouble(value);
    }

    public double readDouble() {
        return source.readDouble();
    }

    public ByteBuf writeFloat(float value) {
        return source.writeFloat(value);
    }

    public float readFloat() {
        return source.readFloat();
    }
}
