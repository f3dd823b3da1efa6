/*
 * Builds, once in the static initializer, an ordered list of 18 OperatorRule entries. Each entry
 * pairs a name key with an array of OperatorCheck conditions and sometimes an extra check. Every
 * rule except equals starts with MemberOrExtensionCheck. Return-type checks appear only where a
 * result type is required: Boolean for contains and hasNext, Int for compareTo and Unit for the
 * assignment operators.
 */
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
public abstract class OperatorChecks extends ModifierChecksBase {
    /**
     * Filled once when the class initialises and never reassigned afterwards.
     */
    public static final List rules;

    static {
        // The length must match the 18 entries filled below, or an unfilled slot leaves null in
        // the list.
        OperatorRule[] constraints = new OperatorRule[18];
        // The two-argument form: a single Identifier key and its checks, with no extra check
        // given.
        constraints[0] = new OperatorRule(OperatorNames.GET, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE, new ParameterCountCheck(1, 0)});
        // The set, equals and inc/dec rules take one extra check besides the array.
        constraints[1] = new OperatorRule(OperatorNames.SET, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE, new ParameterCountCheck(2, 0)}, SetOperatorCheck.INSTANCE);
        // getValue, setValue and provideDelegate use the same four kinds of check and differ only
        // in the ParameterCountCheck arguments.
        constraints[2] = new OperatorRule(OperatorNames.GET_VALUE, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE, new ParameterCountCheck(2, 0), PropertyReferenceCheck.INSTANCE});
        constraints[3] = new OperatorRule(OperatorNames.SET_VALUE, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE, new ParameterCountCheck(3, 0), PropertyReferenceCheck.INSTANCE});
        constraints[4] = new OperatorRule(OperatorNames.PROVIDE_DELEGATE, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE, new ParameterCountCheck(2, 1), PropertyReferenceCheck.INSTANCE});
        // invoke needs nothing beyond being a member or an extension function.
        constraints[5] = new OperatorRule(OperatorNames.INVOKE, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE});
        constraints[6] = new OperatorRule(OperatorNames.CONTAINS, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE, SingleParameterCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE, ReturnsBooleanCheck.INSTANCE});
        constraints[7] = new OperatorRule(OperatorNames.ITERATOR, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE, NoParametersCheck.INSTANCE});
        constraints[8] = new OperatorRule(OperatorNames.NEXT, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE, NoParametersCheck.INSTANCE});
        constraints[9] = new OperatorRule(OperatorNames.HAS_NEXT, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE, NoParametersCheck.INSTANCE, ReturnsBooleanCheck.INSTANCE});
        constraints[10] = new OperatorRule(OperatorNames.RANGE_TO, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE, SingleParameterCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE});
        // The only rule that uses MemberOnlyCheck instead of MemberOrExtensionCheck.
        constraints[11] = new OperatorRule(OperatorNames.EQUALS, new OperatorCheck[]{MemberOnlyCheck.INSTANCE}, EqualsOperatorCheck.INSTANCE);
        constraints[12] = new OperatorRule(OperatorNames.COMPARE_TO, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE, ReturnsIntCheck.INSTANCE, SingleParameterCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE});
        // Keyed by a collection of names, so one rule covers every binary operator name in it; the
        // unary and assignment rules work the same way.
        constraints[13] = new OperatorRule(OperatorNames.BINARY_OPERATION_NAMES, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE, SingleParameterCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE});
        constraints[14] = new OperatorRule(OperatorNames.UNARY_OPERATION_NAMES, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE, NoParametersCheck.INSTANCE});
        // inc and dec share one rule, matched by either name.
        List incDecNames = CollectionsKt.listOf(new Identifier[]{OperatorNames.INC, OperatorNames.DEC});
        constraints[15] = new OperatorRule(incDecNames, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE}, IncrementOperatorCheck.INSTANCE);
        // The only rule that requires a Unit result.
        constraints[16] = new OperatorRule(OperatorNames.ASSIGNMENT_OPERATION_NAMES, new OperatorCheck[]{MemberOrExtensionCheck.INSTANCE, ReturnsUnitCheck.INSTANCE, SingleParameterCheck.INSTANCE, NoDefaultOrVarargCheck.INSTANCE});
        // The last rule matches names by regex instead of a fixed name, and uses no extra check.
        Regex componentRegex = OperatorNames.COMPONENT_REGEX;
        // The same two checks as the iterator rule, here applied to names matched by the regex.
        OperatorCheck[] componentChecks = {MemberOrExtensionCheck.INSTANCE, NoParametersCheck.INSTANCE};
        NoExtraCheck noExtraCheck = NoExtraCheck.INSTANCE;
        // Throws before the rule is built if COMPONENT_REGEX is null.
        Intrinsics.checkNotNullParameter(componentRegex, "regex");
        // The constraint gets its own copy of both checks.
        OperatorCheck[] componentChecksCopy = Arrays.copyOf(componentChecks, 2);
        // The copy length 2 equals the array's length, so both checks are kept. In this
        // five-argument form the regex fills the second slot and both name slots stay null, so the
        // regex is this rule's only key.
        constraints[17] = new OperatorRule(null, componentRegex, null, noExtraCheck, componentChecksCopy);
        // Built only after all 18 slots are filled, so the list holds the rules in index order.
        rules = CollectionsKt.listOf(constraints);
    }
}
