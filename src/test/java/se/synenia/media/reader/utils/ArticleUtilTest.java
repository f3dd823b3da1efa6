/*
 * Turns a parsed article document into the reader's fragment list and checks the title, word count
 * and schema validation built on it. Each document is written with single quotes and turned into a
 * plain Map by Jackson, which is the form the Article constructor receives.
 */
package se.synenia.media.reader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.model.articlereader.FragmentAudioControl;
import se.synenia.media.reader.model.articlereader.FragmentImageContainer;
import se.synenia.media.reader.model.articlereader.FragmentImageReference;
import se.synenia.media.reader.model.articlereader.FragmentPart;
import se.synenia.media.reader.model.articlereader.FragmentText;
import unnamed.JacksonMappers;

@RunWith(RobolectricTestRunner.class)
public class ArticleUtilTest {
    /**
     * A headline, a body paragraph, an image container holding a reference and a caption, a
     * pagebreak paragraph and a lead paragraph with leading and doubled spaces; the expected kinds
     * and word count below depend on exactly these texts.
     */
    private static final String DOCUMENT = "{'version':1,'fragments':["
            + "{'fragment':'text','type':'headline','data':{'text':'Harbour\\nopens'}},"
            + "{'fragment':'paragraph','type':'body','data':{'text':'The new harbour opened today.'}},"
            + "{'fragment':'container','type':'image','fragments':["
            + "{'fragment':'reference','type':'image','data':{'reference':'img-1'}},"
            + "{'fragment':'text','type':'caption','data':{'text':'The quay'}}]},"
            + "{'fragment':'paragraph','type':'pagebreak','data':{'text':'-'}},"
            + "{'fragment':'paragraph','type':'lead','data':{'text':' Two  more words'}}]}";
    private final ArticleUtil util = ArticleUtil.INSTANCE;
    /**
     * One shared issue; each test sets its article list itself.
     */
    private final Issue issue = new Issue("i-1", 3, "Monday", "monday", null);

    /**
     * Only id, name, document, audio flag, type and parent vary here; the other positional
     * arguments are fixed, and "a" + id fills the third argument.
     */
    private static Article article(int id, String name, Object document, boolean audio, String type, Integer parent) {
        return new Article(id, name, "a" + id, null, null, type, 1, document, null, audio, parent);
    }

    private static Object parse(String json) throws Exception {
        // Swapping single quotes for double quotes lets the JSON literals be written without
        // escaping.
        return JacksonMappers.reader().readValue(json.replace('\'', '"'), Map.class);
    }

    @Test
    public void documentBecomesFragmentsInOrderWithAudioAndParts() throws Exception {
        Article article = article(1, null, parse(DOCUMENT), true, null, null);
        // The second article has type "part" and parent 1, which is what adds the FragmentPart at
        // the end of article 1's fragments.
        issue.setArticles(Arrays.asList(article, article(2, "Part two", null, false, "part", 1)));

        List<DocumentFragment> fragments = util.getFragments(article, issue);
        List<Class<?>> kinds = new ArrayList<>();
        for (DocumentFragment fragment : fragments) {
            kinds.add(fragment.getClass());
        }
        // The audio control comes first because the article has audio. The pagebreak paragraph
        // produces no fragment, so the lead text is the fifth element (index 4).
        assertEquals(Arrays.asList(FragmentAudioControl.class, FragmentText.class, FragmentText.class,
                FragmentImageContainer.class, FragmentText.class, FragmentPart.class), kinds);
        FragmentImageContainer image = (FragmentImageContainer) fragments.get(3);
        assertEquals("img-1", ((FragmentImageReference) image.getFragments().get(0)).getReference());
        assertEquals("lead", ((FragmentText) fragments.get(4)).getType());

        // The newline inside the headline turns into a space in the title.
        assertEquals("Harbour opens", util.determineArticleTitle(null, issue, article));
        // The expected 14 depends on the texts in DOCUMENT and the issue set up above, so changing
        // either means recounting.
        assertEquals(14, util.getWordCount(article, RuntimeEnvironment.getApplication(), issue));
        assertTrue(util.hasFragments(article));
    }

    @Test
    public void aDocumentThatBreaksTheSchemaGivesNoFragments() throws Exception {
        // The headline's data has no "text" key, which breaks the schema.
        Article article = article(5, null, parse("{'fragments':[{'fragment':'text','type':'headline','data':{}}]}"),
                false, null, null);
        assertFalse(util.validate(article).getValid());
        // A document that fails validation yields an empty list, and the title falls back to an
        // empty string rather than null.
        assertTrue(util.getFragments(article, issue).isEmpty());
        assertEquals("", util.determineArticleTitle(null, issue, article));
    }
}
