// Stand-in for Firebase Crashlytics' crash report (not served): its fields by JSON name, in the
// order written.
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

public final class Report extends LinkedHashMap<String, Object> {
    public static final Charset charset = StandardCharsets.UTF_8;
}
