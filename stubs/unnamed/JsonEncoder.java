// Stand-in for a part of the Firebase encoders (not served): writes a crash report as JSON.
package unnamed;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public final class JsonEncoder {

    /**
     * A map is written as an object, an iterable as an array, bytes in Base64 (no wrapping), any
     * other value that is not a number, a boolean or null as its text.
     */
    public void encode(Writer writer, Object value) throws IOException {
        JsonWriter json = new JsonWriter(writer);
        write(json, value);
        json.flush();
    }

    private static void write(JsonWriter json, Object value) throws IOException {
        if (value instanceof Map) {
            json.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                write(json.name(String.valueOf(entry.getKey())), entry.getValue());
            }
            json.endObject();
        } else if (value instanceof Iterable) {
            json.beginArray();
            for (Object element : (Iterable<?>) value) {
                write(json, element);
            }
            json.endArray();
        } else if (value instanceof byte[]) {
            json.value(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
        } else if (value instanceof Number) {
            json.value((Number) value);
        } else if (value instanceof Boolean) {
            json.value((Boolean) value);
        } else if (value == null) {
            json.nullValue();
        } else {
            json.value(value.toString());
        }
    }
}
