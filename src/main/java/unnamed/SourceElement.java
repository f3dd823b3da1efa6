/*
 * NONE is one shared instance. The class has no equals override, so its instances compare by
 * identity.
 */
package unnamed;

/**
 * Where a declaration comes from; NONE for declarations with no source.
 */
public final class SourceElement {
    public static final SourceElement NONE = new SourceElement();
}
