package unnamed;

import android.media.MediaDescription;
import android.net.Uri;

public abstract class MediaDescriptions {
    /**
     * Both call the framework's setter and getter directly.
     */
    public static void setMediaUri(MediaDescription.Builder builder, Uri uri) {
        builder.setMediaUri(uri);
    }

    public static Uri uriOf(MediaDescription mediaDescription) {
        return mediaDescription.getMediaUri();
    }
}
