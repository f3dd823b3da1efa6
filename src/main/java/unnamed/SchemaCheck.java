package unnamed;

/** One condition in a rule of SchemaRules; the implementing classes name what they require. */
public interface SchemaCheck {
}
