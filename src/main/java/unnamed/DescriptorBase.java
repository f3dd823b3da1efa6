/*
 * Holds a declaration's container, annotations, name and source, all fixed at construction.
 * getModule() returns the container exactly as it was given.
 */
package unnamed;

/**
 * A named declaration inside a container, with its annotations and source.
 */
public abstract class DescriptorBase {
    public final Object container;
    public final ItemCollection annotations;
    public final String name;
    public final SourceElement source;

    public DescriptorBase(Object container, ItemCollection annotations, String name, SourceElement source) {
        this.container = container;
        this.annotations = annotations;
        this.name = name;
        this.source = source;
    }

    public Object getModule() {
        return container;
    }

    public SourceElement getSource() {
        return source;
    }
}
