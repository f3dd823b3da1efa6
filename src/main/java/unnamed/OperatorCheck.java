package unnamed;

/** One condition in a rule of OperatorChecks; the implementing classes name what they require. */
public interface OperatorCheck {
}
