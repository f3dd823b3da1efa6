/*
 * Checks the JSON reader for ad data and how the page format type is chosen for an article.
 * Config.forcedArticleType is static state shared by all tests, so it is reset after each one.
 */
package se.synenia.media.reader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import se.synenia.domain.model.AdsData;
import se.synenia.domain.model.ArticleInfo;
import se.synenia.domain.model.ArticleInfo.PageFormatType;
import se.synenia.media.reader.Config;

public class AdsAndArticleInfoTest {

    /**
     * Without this reset, the forced type set in the second test would leak into any later test
     * that reads Config.
     */
    @After
    public void noForcedType() {
        Config.forcedArticleType = null;
    }

    @Test
    public void adsDataIsReadFromJsonAndBadJsonGivesNull() {
        // The unknown "extra" key is ignored rather than rejected, and the result equals an
        // AdsData built from the three known fields.
        AdsData ads = AdsDataUtil.INSTANCE.fromJson("{\"uid\":\"ad-1\",\"name\":\"Spring\",\"url\":\"http://127.0.0.1/ad\",\"extra\":1}");
        assertEquals(new AdsData("ad-1", "Spring", "http://127.0.0.1/ad"), ads);
        // Truncated JSON and a null input both give null instead of throwing.
        assertNull(AdsDataUtil.INSTANCE.fromJson("{\"uid\":"));
        assertNull(AdsDataUtil.INSTANCE.fromJson(null));
    }

    @Test
    public void pageFormatTypeComesFromTheArticleUnlessConfigForcesOne() {
        ArticleInfoUtil util = ArticleInfoUtil.INSTANCE;
        assertEquals(PageFormatType.MUSTACHE_TEMPLATE, util.determinePageFormatType(new ArticleInfo("MUSTACHE_TEMPLATE")));
        // Matching against the enum names is exact, so the lower-case "mustache" gives null rather
        // than MUSTACHE_TEMPLATE.
        assertNull(util.determinePageFormatType(new ArticleInfo("mustache")));
        Config.forcedArticleType = PageFormatType.PRENLY_DOCUMENT;
        // Once a type is forced, it wins over the article's own type.
        assertEquals(PageFormatType.PRENLY_DOCUMENT, util.determinePageFormatType(new ArticleInfo("MUSTACHE_TEMPLATE")));
    }
}
