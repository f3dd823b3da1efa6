/*
 * Base for messages that measure and write themselves instead of being driven by a schema.
 */
package unnamed;

import java.io.IOException;

/**
 * A message that writes its own fields. getSerializedSize must give the number of bytes that
 * writeFields writes.
 */
public abstract class GeneratedMessage extends MessageBase {
    public abstract void writeFields(CodedWriter writer) throws IOException;

    @Override
    public int computeSchemaSize(Schema schema) {
        // The schema is not consulted; the message's own size is returned for any schema.
        return getSerializedSize();
    }
}
