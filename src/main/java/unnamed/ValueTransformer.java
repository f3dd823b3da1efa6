package unnamed;

/**
 * Keyed transformer that can be folded over a value or combined.
 */
public interface ValueTransformer {
    ValueTransformer bind(TransformerKey key);

    Object fold(Object obj, FoldOperation operation);

    TransformerElement lift(TransformerKey key);

    ValueTransformer combine(ValueTransformer valueTransformer);
}
