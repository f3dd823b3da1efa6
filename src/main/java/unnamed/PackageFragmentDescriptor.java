/*
 * Contract for one module's share of a package, with rendering visitor dispatch.
 */
package unnamed;

/**
 * The part of a package that one module holds.
 */
public interface PackageFragmentDescriptor {
    ModuleDescriptor getModule();

    Object accept(RenderingVisitor visitor, Object data);

    SourceElement getSource();
}
