/*
 * Filename filter that accepts a name only when the whole name matches FilePatterns.pattern;
 * INSTANCE is one shared, reusable filter.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class PatternFileFilter implements FilenameFilter {
    public static final PatternFileFilter INSTANCE = new PatternFileFilter();

    @Override
    public final boolean accept(File file, String name) {
        return FilePatterns.pattern.matcher(name).matches();
    }
}
