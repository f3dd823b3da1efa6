/*
 * Each weight carries the suffix that Font puts into the asset file name.
 */
package se.synenia.media.reader.base.ui.contract;

/**
 * The weights of the app's fonts; each names its font file's suffix.
 */
public enum FontWeight {
    REGULAR("regular"),
    BOLD("bold");

    final String suffix;

    FontWeight(String suffix) {
        this.suffix = suffix;
    }
}
