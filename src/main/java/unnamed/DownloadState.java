/*
 * Three constants with ordinals 0 for UNKNOWN, 1 for DOWNLOADING and 2 for FINISHED.
 */
package unnamed;

public enum DownloadState {
    UNKNOWN,
    DOWNLOADING,
    FINISHED
}
