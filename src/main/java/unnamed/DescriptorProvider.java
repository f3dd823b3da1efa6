/*
 * Exposes a single Descriptor through getDescriptor for the types that carry one.
 */
package unnamed;

public interface DescriptorProvider {
    Descriptor getDescriptor();
}
