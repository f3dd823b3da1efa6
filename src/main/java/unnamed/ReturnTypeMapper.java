/*
 * Stateless function, shared through INSTANCE, that maps a callable member to its return type.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReturnTypeMapper extends Lambda implements Function1 {
    public static final ReturnTypeMapper INSTANCE = new ReturnTypeMapper();

    public ReturnTypeMapper() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a CallableMember; a null argument or a null return type throws
        // instead of yielding null.
        FunctionDescriptor descriptor = (CallableMember) obj;
        Intrinsics.checkNotNullParameter(descriptor, "it");
        TypeRef returnType = descriptor.getReturnType();
        Intrinsics.checkNotNull(returnType);
        return returnType;
    }
}
