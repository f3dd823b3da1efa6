/*
 * The three encodings a message field's value can take.
 */
package unnamed;

/**
 * The encoded form of a message field's value.
 */
public enum WireFieldType {
    INT32,
    MESSAGE,
    BOOL
}
