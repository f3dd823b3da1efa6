/*
 * The check and the record that callers use to decide whether to show the rating dialog.
 */
package se.synenia.media.reader.ratingsmanger;

import io.reactivex.rxjava3.core.Observable;

/** When to ask the user to rate the app. */
public interface RatingsManager {

    /** The user was offered the rating. */
    void userMaybeRatedApp();

    /**
     * Emits whether the dialog should be shown now.
     */
    Observable<Boolean> shouldShowRatingsDialog();
}
