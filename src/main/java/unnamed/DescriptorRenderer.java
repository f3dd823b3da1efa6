/*
 * Appends rendered names to a StringBuilder the caller supplies; DEFAULT is the shared non-verbose
 * renderer. verbose is only stored and reported by isVerbose(), so the methods here render the
 * same either way.
 */
package unnamed;

/**
 * Renders descriptors as plain text; a verbose renderer adds where each declaration lives.
 */
public final class DescriptorRenderer {
    public static final DescriptorRenderer DEFAULT = new DescriptorRenderer(false);

    private final boolean verbose;

    public DescriptorRenderer(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Appends the keyword, then a space and the name unless the name is empty (the root package).
     */
    public void renderFqName(QualifiedName name, String keyword, StringBuilder sb) {
        sb.append(keyword);
        String text = name.toString();
        // Only the name's text decides the space; for the root package the output is the keyword
        // alone.
        if (!text.isEmpty()) {
            sb.append(' ').append(text);
        }
    }

    /**
     * Appends the module's name. The last argument marks the root element of a rendering, which
     * plain text shows no differently.
     */
    public void renderName(ModuleDescriptor module, StringBuilder sb, boolean rootElement) {
        sb.append(module.name);
    }
}
