package unnamed;

import java.util.Arrays;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

/**
 * Fixed table of checks for functions. Each rule is keyed by a single name, a collection of names
 * or a regex.
 */
public abstract class SchemaRules extends ModifierChecksBase {
    public static final List rules;

    static {
        // The length must match the 18 entries filled below, or an unfilled slot leaves null in
        // the list.
        SchemaConstraint[] constraints = new SchemaConstraint[18];
        constraints[0] = new SchemaConstraint(SchemaKeys.GET, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE, new ParameterCountCheck(1, 0)});
        // The set, equals and inc/dec rules take one extra check besides the array.
        constraints[1] = new SchemaConstraint(SchemaKeys.SET, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE, new ParameterCountCheck(2, 0)}, SetOperatorCheck.INSTANCE);
        constraints[2] = new SchemaConstraint(SchemaKeys.GET_VALUE, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE, new ParameterCountCheck(2, 0), PropertyReferenceCheck.INSTANCE});
        constraints[3] = new SchemaConstraint(SchemaKeys.SET_VALUE, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE, new ParameterCountCheck(3, 0), PropertyReferenceCheck.INSTANCE});
        constraints[4] = new SchemaConstraint(SchemaKeys.PROVIDE_DELEGATE, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE, new ParameterCountCheck(2, 1), PropertyReferenceCheck.INSTANCE});
        constraints[5] = new SchemaConstraint(SchemaKeys.INVOKE, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE});
        constraints[6] = new SchemaConstraint(SchemaKeys.CONTAINS, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE, SingleParameterCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE, ReturnsBooleanCheck.INSTANCE});
        constraints[7] = new SchemaConstraint(SchemaKeys.ITERATOR, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE, NoParametersCheck.INSTANCE});
        constraints[8] = new SchemaConstraint(SchemaKeys.NEXT, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE, NoParametersCheck.INSTANCE});
        constraints[9] = new SchemaConstraint(SchemaKeys.HAS_NEXT, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE, NoParametersCheck.INSTANCE, ReturnsBooleanCheck.INSTANCE});
        constraints[10] = new SchemaConstraint(SchemaKeys.RANGE_TO, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE, SingleParameterCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE});
        constraints[11] = new SchemaConstraint(SchemaKeys.EQUALS, new SchemaCheck[]{MemberOnlyCheck.INSTANCE}, EqualsOperatorCheck.INSTANCE);
        constraints[12] = new SchemaConstraint(SchemaKeys.COMPARE_TO, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE, ReturnsIntCheck.INSTANCE, SingleParameterCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE});
        constraints[13] = new SchemaConstraint(SchemaKeys.BINARY_OPERATION_NAMES, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE, SingleParameterCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE});
        constraints[14] = new SchemaConstraint(SchemaKeys.UNARY_OPERATION_NAMES, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE, NoParametersCheck.INSTANCE});
        // inc and dec share one rule, matched by either name.
        List incDecNames = CollectionsKt.listOf(new Identifier[]{SchemaKeys.INC, SchemaKeys.DEC});
        constraints[15] = new SchemaConstraint(incDecNames, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE}, IncrementOperatorCheck.INSTANCE);
        constraints[16] = new SchemaConstraint(SchemaKeys.ASSIGNMENT_OPERATION_NAMES, new SchemaCheck[]{MemberOrExtensionCheck.INSTANCE, ReturnsUnitCheck.INSTANCE, SingleParameterCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE});
        // The last rule matches names by regex instead of a fixed name, and uses no extra check.
        Regex componentRegex = SchemaKeys.COMPONENT_REGEX;
        SchemaCheck[] componentChecks = {MemberOrExtensionCheck.INSTANCE, NoParametersCheck.INSTANCE};
        NoExtraCheck noExtraCheck = NoExtraCheck.INSTANCE;
        Intrinsics.checkNotNullParameter(componentRegex, "regex");
        // The constraint gets its own copy of both checks.
        SchemaCheck[] componentChecksCopy = Arrays.copyOf(componentChecks, 2);
        constraints[17] = new SchemaConstraint(null, componentRegex, null, noExtraCheck, componentChecksCopy);
        rules = CollectionsKt.listOf(constraints);
    }
}
