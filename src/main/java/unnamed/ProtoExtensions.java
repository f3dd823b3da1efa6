/*
 * Defines, once at class load, the extension descriptors that attach extra data to metadata
 * messages. Repeated ProtoAnnotation lists go on classes, constructors, functions, properties
 * (three separate lists), enum entries, value parameters, types and type parameters. There are
 * also two singular values: an Integer on packages and a ProtoAnnotationValue on properties. The
 * static fields are the handles that other code uses to read or write these extensions.
 */
package unnamed;

public abstract class ProtoExtensions {
    public static final ExtensionDescriptor packageFqName;
    public static final ExtensionDescriptor classAnnotation;
    public static final ExtensionDescriptor constructorAnnotation;
    public static final ExtensionDescriptor functionAnnotation;
    public static final ExtensionDescriptor propertyAnnotation;
    public static final ExtensionDescriptor propertyGetterAnnotation;
    public static final ExtensionDescriptor propertySetterAnnotation;
    public static final ExtensionDescriptor compileTimeValue;
    public static final ExtensionDescriptor enumEntryAnnotation;
    public static final ExtensionDescriptor parameterAnnotation;
    public static final ExtensionDescriptor typeAnnotation;
    public static final ExtensionDescriptor typeParameterAnnotation;

    static {
        WireFieldType int32Type = WireFieldType.INT32;
        // Singular Integer extension on packages, with no default value, registered as INT32.
        packageFqName = ExtensionFactory.newSingularExtension(ProtoPackage.DEFAULT_INSTANCE, 0, null, 151, int32Type, Integer.class);
        ProtoClass protoClass = ProtoClass.DEFAULT_INSTANCE;
        ProtoAnnotation annotation = ProtoAnnotation.DEFAULT_INSTANCE;
        WireFieldType messageType = WireFieldType.MESSAGE;
        classAnnotation = ExtensionFactory.newRepeatedExtension(protoClass, annotation, 150, messageType, ProtoAnnotation.class);
        constructorAnnotation = ExtensionFactory.newRepeatedExtension(ProtoConstructor.DEFAULT_INSTANCE, annotation, 150, messageType, ProtoAnnotation.class);
        functionAnnotation = ExtensionFactory.newRepeatedExtension(ProtoFunction.DEFAULT_INSTANCE, annotation, 150, messageType, ProtoAnnotation.class);
        propertyAnnotation = ExtensionFactory.newRepeatedExtension(ProtoProperty.DEFAULT_INSTANCE, annotation, 150, messageType, ProtoAnnotation.class);
        // ProtoProperty carries four extensions, each under its own number: 150 for its
        // annotations, 151 for compileTimeValue, and 152 and 153 for the getter and setter lists;
        // every other message type here uses 150 for its annotation list.
        ProtoProperty protoProperty = ProtoProperty.DEFAULT_INSTANCE;
        propertyGetterAnnotation = ExtensionFactory.newRepeatedExtension(protoProperty, annotation, 152, messageType, ProtoAnnotation.class);
        propertySetterAnnotation = ExtensionFactory.newRepeatedExtension(protoProperty, annotation, 153, messageType, ProtoAnnotation.class);
        // Unlike packageFqName, this singular extension defaults to
        // ProtoAnnotationValue.DEFAULT_INSTANCE rather than null.
        compileTimeValue = ExtensionFactory.newSingularExtension(ProtoProperty.DEFAULT_INSTANCE, ProtoAnnotationValue.DEFAULT_INSTANCE, ProtoAnnotationValue.DEFAULT_INSTANCE, 151, messageType, ProtoAnnotationValue.class);
        enumEntryAnnotation = ExtensionFactory.newRepeatedExtension(ProtoEnumEntry.DEFAULT_INSTANCE, annotation, 150, messageType, ProtoAnnotation.class);
        parameterAnnotation = ExtensionFactory.newRepeatedExtension(ProtoValueParameter.DEFAULT_INSTANCE, annotation, 150, messageType, ProtoAnnotation.class);
        typeAnnotation = ExtensionFactory.newRepeatedExtension(ProtoType.DEFAULT_INSTANCE, annotation, 150, messageType, ProtoAnnotation.class);
        typeParameterAnnotation = ExtensionFactory.newRepeatedExtension(ProtoTypeParameter.DEFAULT_INSTANCE, annotation, 150, messageType, ProtoAnnotation.class);
    }
}
