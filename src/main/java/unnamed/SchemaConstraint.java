package unnamed;

import java.util.Collection;
import kotlin.text.Regex;

/**
 * One rule of SchemaRules: the functions it covers (by one name, a collection of names or a regex),
 * the checks they must pass and one extra check (NoExtraCheck when there is none).
 */
public final class SchemaConstraint {
    public final Identifier name;
    public final Regex regex;
    public final Collection names;
    public final SchemaCheck extraCheck;
    public final SchemaCheck[] checks;

    public SchemaConstraint(Identifier name, Regex regex, Collection names, SchemaCheck extraCheck, SchemaCheck[] checks) {
        this.name = name;
        this.regex = regex;
        this.names = names;
        this.extraCheck = extraCheck;
        this.checks = checks;
    }

    public SchemaConstraint(Identifier name, SchemaCheck[] checks) {
        this(name, checks, NoExtraCheck.INSTANCE);
    }

    public SchemaConstraint(Identifier name, SchemaCheck[] checks, SchemaCheck extraCheck) {
        this(name, null, null, extraCheck, checks);
    }

    public SchemaConstraint(Collection names, SchemaCheck[] checks) {
        this(names, checks, NoExtraCheck.INSTANCE);
    }

    public SchemaConstraint(Collection names, SchemaCheck[] checks, SchemaCheck extraCheck) {
        this(null, null, names, extraCheck, checks);
    }
}
