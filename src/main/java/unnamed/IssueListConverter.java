package unnamed;

/**
 * Puts a value into a request being built, by the parameter it stands for.
 */
public abstract class IssueListConverter {
    public abstract void encode(ByteStringWriter writer, Object value);
}
