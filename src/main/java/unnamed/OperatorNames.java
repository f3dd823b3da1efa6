/*
 * Central table of operator function names as Identifier constants: single operators as fields,
 * related families as read-only sets, and the numbered component functions as a Regex.
 * OperatorRule instances pick their targets from these values. The class holds only static data
 * and its constructor is private, so it is never instantiated.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import kotlin.text.Regex;

/** The names of Kotlin's operator functions, as OperatorChecks keys its rules. */
public final class OperatorNames {
    public static final Identifier GET = new Identifier("get");
    public static final Identifier SET = new Identifier("set");
    public static final Identifier GET_VALUE = new Identifier("getValue");
    public static final Identifier SET_VALUE = new Identifier("setValue");
    public static final Identifier PROVIDE_DELEGATE = new Identifier("provideDelegate");
    public static final Identifier INVOKE = new Identifier("invoke");
    public static final Identifier CONTAINS = new Identifier("contains");
    public static final Identifier ITERATOR = new Identifier("iterator");
    public static final Identifier NEXT = new Identifier("next");
    public static final Identifier HAS_NEXT = new Identifier("hasNext");
    public static final Identifier RANGE_TO = new Identifier("rangeTo");
    public static final Identifier EQUALS = new Identifier("equals");
    public static final Identifier COMPARE_TO = new Identifier("compareTo");
    public static final Identifier INC = new Identifier("inc");
    public static final Identifier DEC = new Identifier("dec");
    /**
     * Built by names(), so each set keeps the listed order and cannot be modified; contains goes
     * through Identifier equality.
     */
    public static final Set BINARY_OPERATION_NAMES = names("plus", "minus", "times", "div", "rem", "rangeUntil");
    public static final Set UNARY_OPERATION_NAMES = names("unaryPlus", "unaryMinus", "not");
    public static final Set ASSIGNMENT_OPERATION_NAMES = names("plusAssign", "minusAssign", "timesAssign", "divAssign", "remAssign");
    /**
     * Matches the word component followed by one or more digits, such as component1 or
     * component12.
     */
    public static final Regex COMPONENT_REGEX = new Regex("component\\d+");

    private OperatorNames() {
    }

    /**
     * Wraps each string in an Identifier, drops repeats, and returns a read-only view of a set
     * nothing else references.
     */
    private static Set names(String... names) {
        Set set = new LinkedHashSet();
        for (String name : names) {
            set.add(new Identifier(name));
        }
        return Collections.unmodifiableSet(set);
    }
}
