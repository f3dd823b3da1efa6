package unnamed;

/**
 * A callable declared as a member (function, property accessor or constructor).
 */
public interface CallableMember extends FunctionDescriptor {
}
