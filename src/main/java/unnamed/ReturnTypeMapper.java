package unnamed;

/**
 * Maps a callable to its return type. An argument that is not a CallableMember fails the cast.
 */
public final class ReturnTypeMapper extends ArityLambda implements UnaryFunction {
    public static final ReturnTypeMapper INSTANCE = new ReturnTypeMapper();

    public ReturnTypeMapper() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        FunctionDescriptor descriptor = (CallableMember) obj;
        NullChecks.checkNotNullParameter(descriptor, "it");
        TypeRef returnType = descriptor.getReturnType();
        NullChecks.checkNotNull(returnType);
        return returnType;
    }
}
