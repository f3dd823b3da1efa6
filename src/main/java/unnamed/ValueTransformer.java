/*
 * Follows CoroutineContext's shape: key lookups that return an element or a transformer, a fold
 * with a two-argument operation, and a combine of two transformers.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public interface ValueTransformer {
    ValueTransformer bind(CoroutineContext.Key key);

    Object fold(Object obj, Function2 operation);

    CoroutineContext.Element lift(CoroutineContext.Key key);

    ValueTransformer combine(ValueTransformer valueTransformer);
}
