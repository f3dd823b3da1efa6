/*
 * Holds build settings as static fields that are not final, so their values can be changed while
 * the app runs.
 */
package se.synenia.media.reader;

import se.synenia.domain.model.ArticleInfo;

/** Settings of the app's build. */
public final class Config {
    /** The article renderer to use for every article; null lets each article's info decide. */
    public static ArticleInfo.PageFormatType forcedArticleType = null;

    private Config() {
    }
}
