/*
 * Describes a callable declaration: its receivers, return type, type parameters, the descriptors
 * it overrides, the original it was derived from and an attached tag.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public interface FunctionDescriptor extends SourcedDescriptor, VisibilityDescriptor, SubstitutableDescriptor {
    boolean hasStableParameterNames();

    FunctionDescriptor getOriginal();

    List getContextReceiverParameters();

    ReceiverParameter getDispatchReceiverParameter();

    ReceiverParameter getExtensionReceiverParameter();

    TypeRef getReturnType();

    List getTypeParameters();

    Collection getOverriddenDescriptors();

    Object getTag();
}
