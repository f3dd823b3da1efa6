package unnamed;

import android.media.MediaDescription;
import android.net.Uri;

public abstract class MediaDescriptions {
    /**
     * Setting goes through PlatformCompat, while reading calls the framework getter directly.
     */
    public static void setMediaUri(MediaDescription.Builder builder, Uri uri) {
        PlatformCompat.setMediaUri(builder, uri);
    }

    public static Uri uriOf(MediaDescription mediaDescription) {
        return mediaDescription.getMediaUri();
    }
}
