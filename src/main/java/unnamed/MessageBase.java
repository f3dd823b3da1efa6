package unnamed;

import java.io.IOException;

public abstract class MessageBase {
    protected int memoizedSerializedSize = 0;

    public abstract int computeSchemaSize(Schema schema);

    /**
     * Serializes the message to a {@code byte} array and returns it.
     */
    public final byte[] toByteArray() {
        try {
            // Lets the IOException handler below compile.
            if (false) {
                throw (IOException) null;
            }
            // The buffer is sized exactly to the computed size, so getSerializedSize must match
            // what the schema writes.
            final int serialized = getSerializedSize();
            final byte[] result = new byte[serialized];
            final BufferWriter output = new BufferWriter(result, serialized);

            // Use a schema's writeTo based on the runtime type of 'this'.
            final GeneratedMessage message = (GeneratedMessage) this;
            // Subclasses that are not GeneratedMessage fail here with ClassCastException.
            Schema schema = SchemaRegistry.instance.schemaFor(message.getClass());
            CodedWriter writer = output.writer;
            schema.writeTo(message, writer == null ? new CodedWriter(output) : writer);

            // Writing fewer bytes than computed would leave the end of the array unwritten, so it
            // is rejected.
            if (serialized - output.position != 0) {
                throw new IllegalStateException("Did not write as much data as expected.");
            }

            return result;
        } catch (IOException e) {
            throw new RuntimeException(
                    Strings.concat("Serializing ", this.getClass().getName(),
                            " to a byte array threw an IOException (should never happen)."),
                    e);
        }
    }

    /**
     * Get the number of bytes required to encode this message.
     */
    public abstract int getSerializedSize();
}
