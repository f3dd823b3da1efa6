// Stand-in for a part of Firebase Crashlytics (not served): reads and writes crash reports as JSON.
package unnamed;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReportJson {
    public static final JsonEncoder encoder = new JsonEncoder();

    private ReportJson() {
    }

    /** Each element of the array, read by the parser; the list can't be changed. */
    public static List<Object> parseArray(JsonReader reader, JsonObjectParser parser) throws IOException {
        List<Object> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(parser.readJson(reader));
        }
        reader.endArray();
        return Collections.unmodifiableList(list);
    }

    /** Any value: an object as a map, an array as a list, a whole number as a long. */
    public static Object parseValue(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                Map<String, Object> object = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    object.put(reader.nextName(), parseValue(reader));
                }
                reader.endObject();
                return object;
            case BEGIN_ARRAY:
                return parseArray(reader, ReportJson::parseValue);
            case NUMBER:
                String number = reader.nextString();
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException notWhole) {
                    return Double.parseDouble(number);
                }
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                return reader.nextString();
        }
    }
}
