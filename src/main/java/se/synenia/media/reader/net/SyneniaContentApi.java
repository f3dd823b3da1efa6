/*
 * Holds the media host in a static field that any thread may set and read.
 */
package se.synenia.media.reader.net;

/**
 * Where the content's media (page images, thumbnails) is served from, as the app configuration says.
 */
public final class SyneniaContentApi {

    /**
     * volatile makes a host set on one thread visible to readers on other threads; the value is
     * null until setMediaHost runs.
     */
    private static volatile String mediaHost;

    private SyneniaContentApi() {
    }

    public static void setMediaHost(String host) {
        mediaHost = host;
    }

    public static String getMediaHost() {
        return mediaHost;
    }
}
