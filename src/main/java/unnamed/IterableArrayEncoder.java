/*
 * Encodes a container by handing each element, in order, to elementEncoder with the same writer.
 * Kind 0 treats the value as an Iterable, and any other kind treats it as a Java array read
 * through reflection.
 */
package unnamed;

import java.lang.reflect.Array;

public final class IterableArrayEncoder
        extends IssueListConverter {
    public final IssueListConverter elementEncoder;

    public IterableArrayEncoder(IssueListConverter elementEncoder, int kind) {
        super();
        this.kind = kind;
        this.elementEncoder = elementEncoder;
    }

    @Override
    public final void encode(ByteStringWriter writer, Object obj) {
        switch (kind) {
            case 0: {
                Iterable iterable = (Iterable) obj;
                // A null container encodes nothing in either mode.
                if (iterable != null) {
                    for (Object element : iterable) {
                        elementEncoder.encode(writer, element);
                    }
                }
                break;
            }

            default: {
                if (obj != null) {
                    int length = Array.getLength(obj);
                    for (int i = 0; i < length; i++) {
                        elementEncoder.encode(writer, Array.get(obj, i));
                    }

                }
                break;
            }
        }
    }

    public final int kind;
}
