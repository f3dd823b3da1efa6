/*
 * Encodes fields into the BufferWriter it wraps, and registers itself as that writer's writer. The
 * static size methods count the same bytes without writing anything.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes message fields in the protocol buffer wire format, each as a tag (field number and wire
 * type) and a value; the size methods give the bytes a field takes.
 */
public final class CodedWriter {
    private final BufferWriter out;

    public CodedWriter(BufferWriter out) {
        this.out = out;
        out.writer = this;
    }

    /**
     * A varint field; a negative value takes ten bytes, as its 64-bit form.
     */
    public void writeInt32(int field, int value) throws IOException {
        // The tag is the field number shifted left three bits with wire type 0; field 1 with value
        // 150 writes 0x08, 0x96, 0x01.
        out.writeVarint(field << 3);
        out.writeVarint(value);
    }

    /**
     * A length-delimited field holding the text in UTF-8.
     */
    public void writeString(int field, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Wire type 2 marks a length prefix, and the length is the UTF-8 byte count, not the char
        // count.
        out.writeVarint(field << 3 | 2);
        out.writeVarint(bytes.length);
        out.writeBytes(bytes);
    }

    public static int computeInt32Size(int field, int value) {
        // The int widens to long with its sign, so a negative value counts ten bytes, matching
        // writeInt32.
        return varintSize(field << 3) + varintSize(value);
    }

    public static int computeStringSize(int field, String value) {
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return varintSize(field << 3) + varintSize(length) + length;
    }

    /**
     * One byte for each seven bits: 127 takes 1 byte, 128 takes 2.
     */
    private static int varintSize(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}
