/*
 * Opens one article from extras that name the issue, the article and an optional sub-article. It
 * resolves the issue through the ReadingModeActivity base, fetches the article on a background
 * thread and fills two text views on the UI thread. onCreate must run setState before getIssue, or
 * the issue is null and the screen closes. The resolved id is what getCurrentArticleId reports to
 * the base class.
 */
package se.synenia.media.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.R;
import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.reporting.Analytics;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ArticleUtil;
import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * Reads one article of an issue as text: its title and its text, fetched from the content server.
 */
public class ArticleReaderActivity extends ReadingModeActivity {

    private static final String ARG_ARTICLE_ID = "arg_article_id";
    private static final String ARG_SUB_ARTICLE_ID = "arg_sub_article_id";

    /**
     * Stays -1 until onCreate resolves an id, and stays -1 if the screen closes early.
     */
    private int articleId = -1;

    /** A sub-article of -1 or null opens the article itself. */
    public static void startActivity(Context context, IssueIdentifier contextIssueIdentifier, Issue issue,
                                     int articleId, Integer subArticleId) {
        Intent intent = new Intent(context, ArticleReaderActivity.class);
        Bundle args = new Bundle();
        IssueContainer.putExtras(args, contextIssueIdentifier, issue.getIdentifier());
        args.putInt(ARG_ARTICLE_ID, articleId);
        // Null is stored as -1, so the reader treats both the same way.
        args.putInt(ARG_SUB_ARTICLE_ID, subArticleId == null ? -1 : subArticleId);
        intent.replaceExtras(args);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_reader);
        // Saved state wins over the intent, and both carry the issue keys that IssueContainer
        // writes.
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        setState(state);
        Issue issue = getIssue();
        if (issue == null || state == null) {
            finish();
            return;
        }
        int subArticleId = state.getInt(ARG_SUB_ARTICLE_ID, -1);
        // A given sub-article replaces the article: sub 42 with article 7 yields 42, and sub -1
        // with article 7 yields 7.
        articleId = subArticleId != -1 ? subArticleId : state.getInt(ARG_ARTICLE_ID, -1);
        findViewById(R.id.article_reader_close).setOnClickListener(v -> finish());
        // The repository call runs off the UI thread, and its result comes back through
        // runOnUiThread because views may only be touched there.
        Dispatch.async.bg(() -> {
            DataResult<List<Article>> result = RepositoryFactory.INSTANCE.obtainRepo()
                    .requestArticleWithDocument(issue.getId(), Collections.singletonList(articleId), false);
            List<Article> articles = result.indicatesSuccess() ? result.getData() : null;
            // A failed request, null data and an empty list all become null, which show treats as
            // a reason to close.
            Article article = articles == null || articles.isEmpty() ? null : articles.get(0);
            runOnUiThread(() -> show(issue, article));
        });
    }

    private void show(Issue issue, Article article) {
        // The fetch can finish after the user has closed the screen, so nothing is drawn then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (article == null) {
            finish();
            return;
        }
        Analytics.sendArticleOpen(this, issue, article);
        ((TextView) findViewById(R.id.article_reader_title))
                .setText(ArticleUtil.INSTANCE.determineArticleTitle(this, issue, article));
        StringBuilder text = new StringBuilder();
        for (DocumentFragment fragment : ArticleUtil.INSTANCE.getFragments(article, issue)) {
            CharSequence fragmentText = fragment.getConcatenatedText(this);
            if (fragmentText.length() > 0) {
                // Non-empty fragments are joined by a blank line: "A", "" and "B" give "A\n\nB".
                text.append(text.length() > 0 ? "\n\n" : "").append(fragmentText);
            }
        }
        ((TextView) findViewById(R.id.article_reader_text)).setText(text);
    }

    @Override
    public int getCurrentArticleId() {
        return articleId;
    }
}
