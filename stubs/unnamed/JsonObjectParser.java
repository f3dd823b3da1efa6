// Stand-in for a part of Firebase Crashlytics (not served): reads one value of a crash report's
// JSON.
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

public interface JsonObjectParser {
    Object readJson(JsonReader reader) throws IOException;
}
