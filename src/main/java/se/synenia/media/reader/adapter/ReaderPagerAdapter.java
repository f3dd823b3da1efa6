/*
 * Holds a callback type for a page's fragment once it is made, and the rule that decides which
 * articles get a page of their own.
 */
package se.synenia.media.reader.adapter;

import se.synenia.domain.model.Article;
import se.synenia.media.reader.fragment.BaseFragment;

/** The article reader's pages, one article a page. */
public final class ReaderPagerAdapter {

    private ReaderPagerAdapter() {
    }

    /** Told the fragment of a page once it is made. */
    public interface FragmentPromise {
        void onFragment(int position, BaseFragment fragment);
    }

    /** A short article is shown beneath its parent, not on a page of its own. */
    public static boolean acceptsArticle(Article article) {
        // The article must not be null, since it is read without a check.
        return !article.isShortArticle();
    }
}
