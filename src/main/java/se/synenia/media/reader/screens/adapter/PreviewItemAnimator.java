/*
 * Sets up RecyclerView's DefaultItemAnimator once, in the constructor. With change animations off,
 * a changed item rebinds the same holder rather than getting a second holder to animate between.
 */
package se.synenia.media.reader.screens.adapter;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates added and removed previews; a changed preview (e.g. once downloaded) is redrawn in
 * place, without a cross-fade.
 */
public class PreviewItemAnimator extends DefaultItemAnimator {

    public PreviewItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
