package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class SchemaRulesTest {
    @Test
    public void rulesTableCoversEachOperatorOnce() {
        assertEquals(18, SchemaRules.rules.size());
        int named = 0;
        for (Object o : SchemaRules.rules) {
            SchemaConstraint rule = (SchemaConstraint) o;
            assertNotNull(rule.extraCheck);
            int keys = (rule.name != null ? 1 : 0) + (rule.names != null ? 1 : 0) + (rule.regex != null ? 1 : 0);
            assertEquals(1, keys);
            named += rule.name != null ? 1 : 0;
        }
        assertEquals(13, named);

        SchemaConstraint get = (SchemaConstraint) SchemaRules.rules.get(0);
        assertEquals(SchemaKeys.GET, get.name);
        assertSame(MemberOrExtensionCheck.INSTANCE, get.checks[0]);
        assertEquals(1, ((ParameterCountCheck) get.checks[1]).count);
        assertSame(NoExtraCheck.INSTANCE, get.extraCheck);
        assertSame(SetOperatorCheck.INSTANCE, ((SchemaConstraint) SchemaRules.rules.get(1)).extraCheck);

        SchemaConstraint equals = (SchemaConstraint) SchemaRules.rules.get(11);
        assertArrayEquals(new Object[]{MemberOnlyCheck.INSTANCE}, equals.checks);
        assertSame(EqualsOperatorCheck.INSTANCE, equals.extraCheck);
        assertTrue(((SchemaConstraint) SchemaRules.rules.get(13)).names.contains(new Identifier("plus")));
        SchemaConstraint incDec = (SchemaConstraint) SchemaRules.rules.get(15);
        assertEquals(Arrays.asList(SchemaKeys.INC, SchemaKeys.DEC), incDec.names);
        assertSame(IncrementOperatorCheck.INSTANCE, incDec.extraCheck);

        SchemaConstraint component = (SchemaConstraint) SchemaRules.rules.get(17);
        assertTrue(component.regex.matches("component12"));
        assertFalse(component.regex.matches("component"));
        assertEquals(2, component.checks.length);
    }
}
