/*
 * OperatorCheck holding a count and a mode, both stored without validation, so any int values are
 * accepted.
 */
package unnamed;

/** Value parameter count: at least {@code count} (mode 0) or exactly {@code count} (mode 1). */
public final class ParameterCountCheck implements OperatorCheck {
    public final int count;
    public final int mode;

    public ParameterCountCheck(int count, int mode) {
        this.count = count;
        this.mode = mode;
    }
}
