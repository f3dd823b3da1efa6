package unnamed;

/** Must have no value parameters. */
public enum NoParametersCheck implements SchemaCheck {
    INSTANCE
}
