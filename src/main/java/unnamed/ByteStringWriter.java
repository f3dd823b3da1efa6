package unnamed;

/**
 * The request being built, which parameter encoders write into.
 */
public class ByteStringWriter {
}
