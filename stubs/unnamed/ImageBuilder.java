// Stand-in for a part of Firebase Crashlytics (not served): the builder of a crash report's binary
// image.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ImageBuilder {
    public String name;
    public long size;
    public String uuid;
    public long baseAddress;

    /** The argument changes nothing. */
    public ImageBuilder(int unused) {
    }

    /** The image, with its fields under their JSON names; the uuid as its bytes. */
    public Object build() {
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("baseAddress", baseAddress);
        image.put("size", size);
        image.put("name", name);
        image.put("uuid", uuid == null ? null : uuid.getBytes(Report.charset));
        return image;
    }
}
