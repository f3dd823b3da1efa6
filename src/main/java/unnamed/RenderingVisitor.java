/*
 * Holds a visitor's kind and renderer as public final fields that the constructor sets once.
 */
package unnamed;

/**
 * A visitor over descriptors. Kind 0 visits without output; any other kind renders into the
 * StringBuilder it is given, through renderer (a DescriptorRenderer).
 */
public final class RenderingVisitor {
    public final int kind;
    public final Object renderer;

    public RenderingVisitor(int kind, Object renderer) {
        this.kind = kind;
        this.renderer = renderer;
    }
}
