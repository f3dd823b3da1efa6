/*
 * Compares each scroll offset with the previous one, then slides the player bar down by its own
 * height or back to zero.
 */
package se.synenia.media.reader.audio;

import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;

/**
 * Slides the audio player bar away while the start page content scrolls down, and back when it
 * scrolls up.
 */
public class AudioPlayerHostScrollListener implements StartPageAdapter.OnStarPageFragmentContentScrolled {

    private final AudioPlayerView view;
    private int lastY;

    public AudioPlayerHostScrollListener(AudioPlayerView view) {
        this.view = view;
    }

    @Override
    public void onScrolled(int y) {
        // Scrolling from 100 to 150 hides the bar; scrolling back to 120, or an equal offset,
        // shows it again.
        view.animate().translationY(y > lastY ? view.getHeight() : 0);
        lastY = y;
    }
}
