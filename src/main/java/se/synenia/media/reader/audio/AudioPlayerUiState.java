/*
 * An immutable snapshot of the player bar. The view model builds a new one for each change instead
 * of altering the old one.
 */
package se.synenia.media.reader.audio;

/**
 * What the audio player bar shows: whether it shows, whether it plays, the position and length
 * in seconds, and the title.
 */
public class AudioPlayerUiState {

    public final boolean visible;
    public final boolean playing;
    public final int positionSeconds;
    public final int durationSeconds;
    public final String title;

    public AudioPlayerUiState(boolean visible, boolean playing, int positionSeconds, int durationSeconds, String title) {
        this.visible = visible;
        this.playing = playing;
        this.positionSeconds = positionSeconds;
        this.durationSeconds = durationSeconds;
        this.title = title;
    }

    /**
     * The starting and closed state: hidden, paused, zero length and no title, which also leaves
     * the seek bar at zero.
     */
    public static final AudioPlayerUiState HIDDEN = new AudioPlayerUiState(false, false, 0, 0, null);
}
