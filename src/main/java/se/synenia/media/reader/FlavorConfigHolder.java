/*
 * Holds one app-wide flavour configuration that carries nothing but a version code.
 */
package se.synenia.media.reader;

/**
 * The build flavour's configuration.
 */
public final class FlavorConfigHolder {

    /**
     * Not final, so it can be replaced at run time; it starts at version code 1.
     */
    public static FlavorConfig flavorConfig = new FlavorConfig(1);

    private FlavorConfigHolder() {
    }

    public static final class FlavorConfig {
        private final int versionCode;

        public FlavorConfig(int versionCode) {
            this.versionCode = versionCode;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
