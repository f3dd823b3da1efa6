/*
 * Checks the shape of OperatorChecks.rules: 18 rules, each keyed by exactly one of a single name,
 * a list of names or a regex, and each with a non-null extra check. It then spot-checks entries by
 * index, so reordering the table breaks these assertions.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class OperatorChecksTest {
    @Test
    public void rulesTableCoversEachOperatorOnce() {
        assertEquals(18, OperatorChecks.rules.size());
        int named = 0;
        for (Object o : OperatorChecks.rules) {
            OperatorRule rule = (OperatorRule) o;
            assertNotNull(rule.extraCheck);
            int keys = (rule.name != null ? 1 : 0) + (rule.names != null ? 1 : 0) + (rule.regex != null ? 1 : 0);
            // Exactly one key is set per rule; 13 use a single name, so the other 5 use a names
            // list or a regex.
            assertEquals(1, keys);
            named += rule.name != null ? 1 : 0;
        }
        assertEquals(13, named);

        OperatorRule get = (OperatorRule) OperatorChecks.rules.get(0);
        assertEquals(OperatorNames.GET, get.name);
        // The first rule's checks are positional: member-or-extension first, then a parameter
        // count of 1.
        assertSame(MemberOrExtensionCheck.INSTANCE, get.checks[0]);
        assertEquals(1, ((ParameterCountCheck) get.checks[1]).count);
        assertSame(NoExtraCheck.INSTANCE, get.extraCheck);
        // Rule 1 differs from rule 0 in its extra check.
        assertSame(SetOperatorCheck.INSTANCE, ((OperatorRule) OperatorChecks.rules.get(1)).extraCheck);

        OperatorRule equals = (OperatorRule) OperatorChecks.rules.get(11);
        // The equals rule has only one check, member-only, and no parameter count.
        assertArrayEquals(new Object[]{MemberOnlyCheck.INSTANCE}, equals.checks);
        assertSame(EqualsOperatorCheck.INSTANCE, equals.extraCheck);
        assertTrue(((OperatorRule) OperatorChecks.rules.get(13)).names.contains(new Identifier("plus")));
        OperatorRule incDec = (OperatorRule) OperatorChecks.rules.get(15);
        // Increment and decrement share one rule, with the names in that order.
        assertEquals(Arrays.asList(OperatorNames.INC, OperatorNames.DEC), incDec.names);
        assertSame(IncrementOperatorCheck.INSTANCE, incDec.extraCheck);

        OperatorRule component = (OperatorRule) OperatorChecks.rules.get(17);
        // The last rule's regex accepts "component12" but not the bare word "component".
        assertTrue(component.regex.matches("component12"));
        assertFalse(component.regex.matches("component"));
        assertEquals(2, component.checks.length);
    }
}
