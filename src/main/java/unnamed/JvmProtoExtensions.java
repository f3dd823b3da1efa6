/*
 * Builds every descriptor once in the static initializer, from the default instances of the
 * extended messages and of the value messages. The class is abstract and only holds these
 * constants. Each descriptor pairs a containing message with a number, so the same number can
 * appear on different messages.
 */
package unnamed;

/**
 * Second set of extension descriptors, numbered 100 to 104, separate from the 150-range numbers
 * used on the same messages. The numbers identify fields in encoded data and must stay stable.
 */
public abstract class JvmProtoExtensions {
    /**
     * Final and assigned only in the static block below, so every descriptor is set before any
     * other class can read it.
     */
    public static final ExtensionDescriptor constructorSignature;
    public static final ExtensionDescriptor functionSignature;
    public static final ExtensionDescriptor functionNameIndex;
    public static final ExtensionDescriptor propertySignature;
    public static final ExtensionDescriptor propertyFlags;
    public static final ExtensionDescriptor typeAnnotation;
    public static final ExtensionDescriptor typeIsRaw;
    public static final ExtensionDescriptor typeParameterAnnotation;
    public static final ExtensionDescriptor classModuleName;
    public static final ExtensionDescriptor classLocalProperty;
    public static final ExtensionDescriptor classOriginNameIndex;
    public static final ExtensionDescriptor classFlags;
    public static final ExtensionDescriptor packageModuleName;
    public static final ExtensionDescriptor packageLocalProperty;

    static {
        // The default instances are static constants, so every descriptor refers to the same
        // shared objects and no new messages are created here.
        ProtoConstructor protoConstructor = ProtoConstructor.DEFAULT_INSTANCE;
        JvmMethodSignatureProto methodSignature = JvmMethodSignatureProto.DEFAULT_INSTANCE;
        WireFieldType messageType = WireFieldType.MESSAGE;
        // Message-typed singular extensions pass the default instance twice. Scalar ones pass a
        // default value and null.
        constructorSignature = ExtensionFactory.newSingularExtension(protoConstructor, methodSignature, methodSignature, 100, messageType, JvmMethodSignatureProto.class);
        ProtoFunction protoFunction = ProtoFunction.DEFAULT_INSTANCE;
        // Reuses the constructor's signature prototype: constructors and functions carry the same
        // message type under number 100.
        functionSignature = ExtensionFactory.newSingularExtension(protoFunction, methodSignature, methodSignature, 100, messageType, JvmMethodSignatureProto.class);
        WireFieldType int32Type = WireFieldType.INT32;
        // On ProtoFunction, 100 holds the signature message and 101 an int32 that defaults to 0.
        functionNameIndex = ExtensionFactory.newSingularExtension(protoFunction, 0, null, 101, int32Type, Integer.class);
        ProtoProperty protoProperty = ProtoProperty.DEFAULT_INSTANCE;
        JvmPropertySignatureProto propertySignatureDefault = JvmPropertySignatureProto.DEFAULT_INSTANCE;
        // Same shape as constructorSignature, but with the property signature message, also under
        // number 100.
        propertySignature = ExtensionFactory.newSingularExtension(protoProperty, propertySignatureDefault, propertySignatureDefault, 100, messageType, JvmPropertySignatureProto.class);
        // Scalar int32 extensions pass a boxed 0 as their default, which matches their Integer
        // valueClass.
        propertyFlags = ExtensionFactory.newSingularExtension(protoProperty, 0, null, 101, int32Type, Integer.class);
        ProtoType protoType = ProtoType.DEFAULT_INSTANCE;
        ProtoAnnotation annotation = ProtoAnnotation.DEFAULT_INSTANCE;
        // As a repeated extension, its default becomes an empty list, and the annotation default
        // instance serves as the element prototype.
        typeAnnotation = ExtensionFactory.newRepeatedExtension(protoType, annotation, 100, messageType, ProtoAnnotation.class);
        // The only boolean extension here. It defaults to false.
        typeIsRaw = ExtensionFactory.newSingularExtension(protoType, false, null, 101, WireFieldType.BOOL, Boolean.class);
        // Uses number 100 again, this time on ProtoTypeParameter, with the same annotation
        // elements as typeAnnotation.
        typeParameterAnnotation = ExtensionFactory.newRepeatedExtension(ProtoTypeParameter.DEFAULT_INSTANCE, annotation, 100, messageType, ProtoAnnotation.class);
        ProtoClass protoClass = ProtoClass.DEFAULT_INSTANCE;
        // ProtoClass uses 101 to 104, and ProtoPackage reuses 101 and 102 for the same kinds of
        // values. A number only has to be unique within the message it extends.
        classModuleName = ExtensionFactory.newSingularExtension(protoClass, 0, null, 101, int32Type, Integer.class);
        // Repeated extension whose elements are ProtoProperty messages, with the property default
        // instance as the element prototype.
        classLocalProperty = ExtensionFactory.newRepeatedExtension(protoClass, protoProperty, 102, messageType, ProtoProperty.class);
        // Numbers 103 and 104 appear only on ProtoClass.
        classOriginNameIndex = ExtensionFactory.newSingularExtension(protoClass, 0, null, 103, int32Type, Integer.class);
        classFlags = ExtensionFactory.newSingularExtension(protoClass, 0, null, 104, int32Type, Integer.class);
        ProtoPackage protoPackage = ProtoPackage.DEFAULT_INSTANCE;
        packageModuleName = ExtensionFactory.newSingularExtension(protoPackage, 0, null, 101, int32Type, Integer.class);
        // Shares the ProtoProperty default instance with classLocalProperty as its element
        // prototype.
        packageLocalProperty = ExtensionFactory.newRepeatedExtension(protoPackage, protoProperty, 102, messageType, ProtoProperty.class);
    }
}
