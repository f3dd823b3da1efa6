/*
 * Contract for writing one message's fields; writing may throw IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * Writes the fields of a message of one class.
 */
public interface Schema {
    void writeTo(GeneratedMessage message, CodedWriter writer) throws IOException;
}
