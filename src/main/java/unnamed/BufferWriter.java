/*
 * Fills a byte array from index 0 and checks every byte against limit rather than against the
 * array's length. The CodedWriter built on it sets writer.
 */
package unnamed;

import java.io.IOException;

/**
 * Writes bytes into an array up to a limit; position is the count written so far.
 */
public final class BufferWriter {
    public final byte[] buffer;
    public final int limit;
    public int position;
    public CodedWriter writer;

    public BufferWriter(byte[] buffer, int limit) {
        this.buffer = buffer;
        this.limit = limit;
    }

    public void writeByte(int b) throws IOException {
        // Once position reaches limit every further byte throws, and the bytes already written
        // stay in place.
        if (position >= limit) {
            throw new IOException("Out of space: limit " + limit);
        }
        buffer[position++] = (byte) b;
    }

    /**
     * Seven bits a byte, lowest first, the top bit set on all but the last.
     */
    public void writeVarint(long value) throws IOException {
        // The unsigned shift makes a negative value stop after ten bytes; 300 is written as 0xAC,
        // then 0x02.
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    public void writeBytes(byte[] bytes) throws IOException {
        // Each byte widens to int with its sign, but writeByte casts it back, so the stored value
        // is unchanged.
        for (byte b : bytes) {
            writeByte(b);
        }
    }
}
