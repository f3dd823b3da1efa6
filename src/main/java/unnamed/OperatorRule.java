/*
 * Describes one operator-function rule: its targets, chosen by a single Identifier, a name
 * collection or a Regex, the checks they must pass, and one extra check. All fields are public and
 * final and are set through a chain of constructors.
 */
package unnamed;

import java.util.Collection;
import kotlin.text.Regex;

/**
 * One rule of OperatorChecks: the functions it covers (by one name, a collection of names or a regex),
 * the checks they must pass and one extra check (NoExtraCheck when there is none).
 */
public final class OperatorRule {
    public final Identifier name;
    public final Regex regex;
    public final Collection names;
    public final OperatorCheck extraCheck;
    public final OperatorCheck[] checks;

    /**
     * The only constructor that takes a regex; the others set exactly one of name or names and
     * leave the rest null.
     */
    public OperatorRule(Identifier name, Regex regex, Collection names, OperatorCheck extraCheck, OperatorCheck[] checks) {
        this.name = name;
        this.regex = regex;
        this.names = names;
        this.extraCheck = extraCheck;
        this.checks = checks;
    }

    public OperatorRule(Identifier name, OperatorCheck[] checks) {
        // Leaving out the extra check stores NoExtraCheck.INSTANCE rather than null.
        this(name, checks, NoExtraCheck.INSTANCE);
    }

    public OperatorRule(Identifier name, OperatorCheck[] checks, OperatorCheck extraCheck) {
        this(name, null, null, extraCheck, checks);
    }

    public OperatorRule(Collection names, OperatorCheck[] checks) {
        this(names, checks, NoExtraCheck.INSTANCE);
    }

    public OperatorRule(Collection names, OperatorCheck[] checks, OperatorCheck extraCheck) {
        this(null, null, names, extraCheck, checks);
    }
}
