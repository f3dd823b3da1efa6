/*
 * Descriptor for a package fragment inside a module, named by the last segment of its qualified
 * name, with no annotations and no source element. The module is passed up as the containing
 * descriptor and getModule narrows it back. accept either returns null or renders the fragment
 * into a StringBuilder.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class PackageFragmentImpl extends DescriptorBase implements PackageFragmentDescriptor {
    public final String debugString;
    public final QualifiedName fqName;

    public PackageFragmentImpl(ModuleDescriptor module, QualifiedName fqName) {
        super(module, EmptyAnnotations.INSTANCE, fqName.shortName(), SourceElement.NONE);
        Intrinsics.checkNotNullParameter(module, "module");
        Intrinsics.checkNotNullParameter(fqName, "fqName");
        this.fqName = fqName;
        // Built once here so toString does no string work.
        this.debugString = "package " + fqName + " of " + module;
    }

    @Override
    public final ModuleDescriptor getModule() {
        return (ModuleDescriptor) super.getModule();
    }

    @Override
    public final Object accept(RenderingVisitor visitor, Object data) {
        switch (visitor.kind) {
            case 0:
                return null;
            default:
                StringBuilder sb = (StringBuilder) data;
                DescriptorRenderer renderer = (DescriptorRenderer) visitor.renderer;
                // Fails fast with NullPointerException if the visitor has no renderer.
                renderer.getClass();

                renderer.renderFqName(this.fqName, "package-fragment", sb);
                // Verbose output appends the module after " in ".
                if (renderer.isVerbose()) {
                    sb.append(" in ");
                    renderer.renderName(getModule(), sb, false);
                }
                return Signal.INSTANCE;
        }
    }

    public String toString() {
        return this.debugString;
    }

    @Override
    public SourceElement getSource() {
        return SourceElement.NONE;
    }
}
