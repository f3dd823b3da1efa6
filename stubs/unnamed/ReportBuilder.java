// Stand-in for two parts of Firebase (not served): the builder of a crash report's thread and the
// writer of an event in the protocol buffer wire format.
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReportBuilder {
    public List<Object> frames;
    public String name;
    public int importance;

    /** The argument changes nothing. */
    public ReportBuilder(int unused) {
    }

    /** The thread, with its fields under their JSON names. */
    public Object build() {
        Map<String, Object> thread = new LinkedHashMap<>();
        thread.put("name", name);
        thread.put("importance", importance);
        thread.put("frames", frames);
        return thread;
    }

    public void writeTo(OutputStream out, Object event) throws IOException {
        out.write(((MessageBase) event).toByteArray());
    }
}
