/*
 * Only logs the page position and the fragment when a page's fragment is ready; it keeps no state
 * and changes nothing.
 */
package se.synenia.media.reader.activity.articlereader;

import se.synenia.media.reader.fragment.BaseFragment;
import unnamed.Logger;

/** Follows the article reader's page changes. */
public final class OnArticlePageChangeListener {

    private OnArticlePageChangeListener() {
    }

    /** The fragment of the page at this position is made. */
    public static void onFragmentReady(int position, BaseFragment fragment) {
        Logger.debug(position, fragment);
    }
}
