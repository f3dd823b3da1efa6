/*
 * Shows one issue's replica pages in a ViewPager: one page per item in portrait, or one two-page
 * spread per item in landscape, with attachment items mixed in. On start, setState reads saved
 * state or launch extras. Then init works out any missing page position, spread id or article id
 * from the others, builds the adapter and selects a starting item. onPageSelected is the hub that
 * every page change passes through: it updates the page label and arrows, sends analytics, may
 * show an interstitial ad and raises the download priority of what is on screen. EventBus handlers
 * close the activity or hide the progress bar, and they are registered in onCreate and
 * unregistered in onDestroy.
 */
package se.synenia.media.reader.replica;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import autodispose2.AutoDispose;
import io.reactivex.rxjava3.core.Single;

import org.joda.time.DateTime;

import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.ReadingMode;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaPageBoxTO;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.adapter.ReplicaAdapter;
import se.synenia.media.reader.adapter.ReplicaPagerAdapter;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.databinding.DialogErrorBinding;
import se.synenia.media.reader.dialog.InterstitialModalDialog;
import se.synenia.media.reader.event.IssueFetchFailedEvent;
import se.synenia.media.reader.event.IssueProgressUpdateEvent;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.event.SubscriptionRequiredEvent;
import se.synenia.media.reader.event.TrialPeriodExpiredEvent;
import se.synenia.media.reader.event.error.CriticalErrorEvent;
import se.synenia.media.reader.event.net.RequestFailedEvent;
import se.synenia.media.reader.job.DownloadArticleMediaJob;
import se.synenia.media.reader.job.ShareSpreadJob;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.reporting.Analytics;
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewActivity;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.touch_dispatcher.DefaultReceiverFilter;
import se.synenia.media.reader.touch_dispatcher.StandardAction;
import se.synenia.media.reader.touch_dispatcher.TouchEventDispatcher;
import se.synenia.media.reader.utils.IssueInfoUtil;
import se.synenia.media.reader.utils.IssueTitleFinder;
import se.synenia.media.reader.utils.IssueUtil;
import se.synenia.media.reader.utils.ParametrizedRunnable;
import se.synenia.media.reader.utils.SnackBarHelper;
import se.synenia.media.reader.utils.TemplateCache;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.media.reader.widget.MagicLayout;

import unnamed.LogSink;
import unnamed.Logger;

/**
 * The activity is its own pager listener, but it is only added in init, so page callbacks arrive
 * only after an adapter exists.
 */
public class ReplicaActivity extends ReadingModeActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG                      = ReplicaActivity.class.getSimpleName();
    /**
     * ARG_ keys are launch extras written by the static starters, and STATE_ keys are written by
     * onSaveInstanceState; setState prefers a STATE_ key over the matching ARG_ key.
     */
    private static final String ARG_SPREAD_ID            = "arg_spread_id";
    private static final String ARG_PAGE_NUMBER          = "arg_page_number";
    private static final String ARG_ARTICLE_ID           = "arg_article_id";
    private static final String ARG_SEARCH_BOXES         = "arg_search_boxes";
    private static final String ARG_OPEN_IN_ARTICLE_MODE = "arg_open_in_article_mode";
    private static final String STATE_SPREAD_ID          = "spread_id";
    private static final String STATE_PAGE_POSITION      = "page_position";
    private static final String STATE_ARTICLE_ID         = "article_id";
    /**
     * Fragment tag used both to show the interstitial dialog and to look it up, so a second ad is
     * not stacked over a visible one.
     */
    private static final String ADS_DIALOG               = "ads_dialog";

    private View        closeButton                = null;
    private View        shareButton                = null;
    private View        browseButton               = null;
    private ImageView   replicaLeftArrow           = null;
    private ImageView   replicaRightArrow          = null;
    private TextView    pagenumLabel               = null;
    private ProgressBar progressBar                = null;
    private MagicLayout replicaLayout              = null;
    private ViewPager   viewPager                  = null;
    /**
     * Filled asynchronously from onCreate; it stays null until loading succeeds or if it fails,
     * and no interstitials are shown while it is null.
     */
    private TitleInterstitialAd    interstitialAds          = null;
    private ReplicaPagerAdapter    adapter                  = null;
    /**
     * Handed only to the first adapter built; later adapters get null because
     * hasSearchBoxesBeenShown is set by then.
     */
    private ReplicaSearchBoxes     searchBoxes              = null;
    private boolean                hasSearchBoxesBeenShown  = false;
    /**
     * Last spread reported as read; the same spread is never reported twice in a row, and it is
     * reset whenever createAdapter runs.
     */
    private ReplicaSpread          lastIssueReadSpread      = null;
    /**
     * -1 means unknown for these three positions; init fills each unknown one from whichever of
     * the others is known.
     */
    private int                    articleId                = -1;
    private int                    spreadId                 = -1;
    private int                    pagePosition             = -1; // Note: pagePosition is not the spreads, but the pages, relative to the issue
    /**
     * Updated in onPageSelected and when scrolling settles; analytics compare against it, and
     * interstitials use it to tell a forward turn from a backward one.
     */
    private int                    prevPagePosition         = -1;
    /**
     * Compared in onPageSelected to tell a new selection from a repeat of the same item, which
     * decides whether ads are checked.
     */
    private int                    prevItemPosition         = -1; // Note: itemPosition is the position in the ViewPager
    private boolean                openInArticleMode        = false;
    private boolean                scrolling                = false;
    private boolean rootActivity = false;

    /**
     * Set when a position came from launch extras, so the next analytics pass reports the page
     * even if it looks unchanged; that pass clears it.
     */
    private boolean                forcePageChangedAnalytics = false;
    private TouchEventDispatcher   touchEventDispatcher      = null;
    /**
     * Set in init from the loaded issue and compared with the issue returned by the overview
     * screen.
     */
    private IssueIdentifier issueIdentifier;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(se.synenia.media.reader.R.layout.activity_replica);

        // Saved state takes priority; the article-mode flag is only read from launch extras, so a
        // recreated activity never reopens the article.
        if (savedInstanceState != null) {
            setState(savedInstanceState);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                openInArticleMode = extras.getBoolean(ARG_OPEN_IN_ARTICLE_MODE, false);
            }
            setState(extras);
        }

        // Without an issue there is nothing to page through, so the activity closes before any
        // view is wired or the event bus is registered.
        Issue issue = getIssue();
        if (issue == null) {
            finish();
            return;
        }

        int titleId = issue.getTitleId();
        // The ad subscription is bound to the activity scope through AutoDispose, so a late result
        // is dropped once that scope ends.
        Single<TitleInterstitialAd> interstitialSingle = SyneniaReaderApplication.getInstance().adsManager
                .interstitialAds(titleId);
        interstitialSingle.to(AutoDispose.autoDisposable(scope)).subscribe(
                ads -> interstitialAds = ads,
                error -> logLoadError(error)
        );

        // Touches default to ACCEPT, while the listed controls get STEAL_FROM_PARENTS so they are
        // treated differently from the zoomable page area.
        DefaultReceiverFilter filter = new DefaultReceiverFilter(StandardAction.ACCEPT);
        filter.actionForIds(StandardAction.STEAL_FROM_PARENTS, new int[] {
                se.synenia.media.reader.R.id.close_button,
                se.synenia.media.reader.R.id.zoom_view,
                se.synenia.media.reader.R.id.prevPageView,
                se.synenia.media.reader.R.id.nextPageView,
                se.synenia.media.reader.R.id.replica_overview_button});
        touchEventDispatcher = new TouchEventDispatcher(this, filter);

        replicaLayout = findViewById(se.synenia.media.reader.R.id.replicaLayout);
        replicaLayout.setTouchEventDispatcher(touchEventDispatcher);

        closeButton = findViewById(se.synenia.media.reader.R.id.close_button);
        shareButton = findViewById(se.synenia.media.reader.R.id.share_button);
        TextView shareText = findViewById(se.synenia.media.reader.R.id.share_text);
        shareText.setTypeface(Font.LATO.getTypeface(this, FontWeight.REGULAR));
        browseButton = findViewById(se.synenia.media.reader.R.id.replica_browse_button);
        replicaLeftArrow = findViewById(se.synenia.media.reader.R.id.icReplicaPrev);
        replicaRightArrow = findViewById(se.synenia.media.reader.R.id.icReplicaNext);
        pagenumLabel = findViewById(se.synenia.media.reader.R.id.pagenumLabel);
        pagenumLabel.setTypeface(Font.LATO.getTypeface(this, FontWeight.REGULAR));

        findViewById(se.synenia.media.reader.R.id.prevPageView).setOnClickListener(v -> turnPreviousPage());
        findViewById(se.synenia.media.reader.R.id.nextPageView).setOnClickListener(v -> turnNextPage());
        findViewById(se.synenia.media.reader.R.id.replica_overview_button).setOnClickListener(v -> ReplicaOverviewActivity
                .startActivity(this, getContextIssue(), getIssue(), getCurrentSpread()));

        progressBar = findViewById(se.synenia.media.reader.R.id.progress_bar);
        viewPager = findViewById(se.synenia.media.reader.R.id.view_pager);
        // Keeps one item on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(1);

        closeButton.setOnClickListener(v -> onBackPressed());
        shareButton.setOnClickListener(v -> shareSpread());

        // Registered before init so that progress and failure events raised during loading reach
        // the handlers below.
        EventBus.getDefault().register(this);

        // Must run after all views are found, because it builds the adapter and moves the pager.
        init(savedInstanceState == null);

        // Needs a non-null adapter; the issue check above makes sure init built one.
        updatePageButton();

        // The article is opened on top only on a fresh launch that carries an article id, so
        // rotation does not open it again.
        if (openInArticleMode && articleId != -1 && savedInstanceState == null) {
            openArticle(issueIdentifier, issue, articleId);
        }
    }

    /**
     * Closes only when the failed fetch is for the issue shown here.
     */
    public void onEventMainThread(IssueFetchFailedEvent event) {
        if (matches(event.mIssueIdentifier)) {
            finish();
        }
    }

    /**
     * Uses the current configuration, so the orientation alone decides single-page or spread mode.
     */
    private void createAdapter(Issue issue, Issue parentIssue) {
        createAdapter(getResources().getConfiguration(), issue, parentIssue);
    }

    /**
     * Landscape gives a spread adapter and portrait a single-page adapter. If the existing adapter
     * is already in the wanted mode it returns early and keeps it, but lastIssueReadSpread and the
     * search-box flag are reset even then. When an adapter is replaced, the new pager position is
     * mapped from the old one so the same content stays on screen.
     */
    private void createAdapter(Configuration configuration, Issue issue, Issue parentIssue) {
        lastIssueReadSpread = null;
        // Make sure searchboxes are not added unnecessary.
        ReplicaSearchBoxes sb = hasSearchBoxesBeenShown ? null : searchBoxes;
        hasSearchBoxesBeenShown = true;

        ReplicaPagerAdapter newAdapter;
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (adapter != null && !adapter.getSinglePageMode()) {
                return;
            }
            newAdapter = new ReplicaPagerAdapter(getSupportFragmentManager(), issue, parentIssue, this, sb, false);
        } else {
            if (adapter != null && adapter.getSinglePageMode()) {
                return;
            }
            newAdapter = new ReplicaPagerAdapter(getSupportFragmentManager(), issue, parentIssue, this, sb, true);
        }

        // First adapter: start at the item for the restored page position, or item 0, and run the
        // selection handling directly so the label, analytics and download priority match that
        // item.
        if (adapter == null) {
            adapter = newAdapter;
            viewPager.setAdapter(adapter);
            int startingPosition = (pagePosition == -1) ? 0 : adapter.getItemPosByPagePos(pagePosition);
            onPageSelected(startingPosition);
        } else {
            // A configuration change happened. Select the new adapter item that matches the old
            // one so that the config change looks transparent
            int currentViewPagerPosition = viewPager.getCurrentItem();

            // Attachments keep the same attachment index in both layouts, so they are mapped by
            // that index rather than by page.
            if (adapter.getItem(currentViewPagerPosition).isAttachment()) {
                int attachmentPos = adapter.getAttachmentPosByItemPos(currentViewPagerPosition);
                // The attachment is art of the issue so when the config changes the attachment
                // has the same position as before.
                int newPosByAttachment = newAdapter.getItemPosByAttachmentPos(attachmentPos);

                adapter = newAdapter;
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(newPosByAttachment);
                onPageSelected(newPosByAttachment);
                return;
            }
            // Both positions are read from the old adapter before it is replaced, because the new
            // one numbers its items differently.
            int currentPagePosition = adapter.getPagePosByItemPos(currentViewPagerPosition);
            int currentSpreadPosition = adapter.getSpreadPosByItemPos(currentViewPagerPosition);

            // In spread mode the page position is the spread's first page. When the spread
            // fragment reports a scroll estimate of 102 it moves one page on: for a spread with
            // pages 4 and 5 it becomes 5, and the single-page pager then opens item 5.
            if (!adapter.getSinglePageMode()) {
                Fragment currentFragment = adapter.getExistingFragment(currentViewPagerPosition);
                if (currentFragment instanceof ReplicaSpreadFragment) {
                    ReplicaSpreadFragment spreadFragment = ((ReplicaSpreadFragment) currentFragment);
                    if ((spreadFragment.getView() != null)
                            && spreadFragment.estimateCurrentScrollPos() == 102) {
                        currentPagePosition += 1;
                    }
                }
            }
            adapter = newAdapter;
            viewPager.setAdapter(adapter);

            // In single-page mode the page position is used directly as the item index; in spread
            // mode the spread position is.
            if (adapter.getSinglePageMode()) {
                viewPager.setCurrentItem(currentPagePosition);
                onPageSelected(currentPagePosition);
            } else {
                viewPager.setCurrentItem(currentSpreadPosition);
                onPageSelected(currentSpreadPosition);
            }
        }
    }

    /**
     * Needs a non-null adapter. A page item shows its number and a spread shows a first-to-last
     * range through getPageNumberString. Any other item, null included, shows the read-more text.
     */
    private void updatePageButton() {
        int viewPagerPosition = viewPager.getCurrentItem();

        ReplicaAdapter.Item item = adapter.getItem(viewPagerPosition);
        if (item != null && item.isPage()) {
            ReplicaPage page = item.getPage();
            if (page == null) {
                pagenumLabel.setText("");
                Logger.error();
            } else {
                pagenumLabel.setText(getPageNumberString(page.getPageNumber(), null));
            }
        } else if (item != null && item.isSpread()) {
            ReplicaSpread spread = item.getSpread();
            if (spread == null) {
                pagenumLabel.setText("");
                Logger.error();
            } else {
                pagenumLabel.setText(getPageNumberString(spread.getFirstPageNumber(), spread.getLastPageNumber()));
            }
        } else {
            //fallback in case item is null
            pagenumLabel.setText(R.string.read_more);
        }

        // Width of pagenumLabel varies depending on page number. To avoid scroll issues a fix positioning of the
        // page number label and browse button is set.
        ViewUtils.enforeReLayout(pagenumLabel);
        browseButton.requestLayout();

        // The arrow that points past either end of the pager gets the first tint, and any arrow
        // with items beyond it gets the second; for example, on item 0 of 10 only the left arrow
        // uses the first tint.
        if (viewPagerPosition <= 0) {
            replicaLeftArrow.getDrawable().setColorFilter(0xffe0e0e0, PorterDuff.Mode.SRC_ATOP);
        } else {
            replicaLeftArrow.getDrawable().setColorFilter(0xff303338, PorterDuff.Mode.SRC_ATOP);
        }

        if (viewPagerPosition >= adapter.getCount() - 1) {
            replicaRightArrow.getDrawable().setColorFilter(0xffe0e0e0, PorterDuff.Mode.SRC_ATOP);
        } else {
            replicaRightArrow.getDrawable().setColorFilter(0xff303338, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Opens at a spread with no page number and no search boxes.
     */
    public static void startActivity(Activity activity, IssueIdentifier contextIssueIdentifier,
                                     IssueIdentifier issueIdentifier, int spreadId) {
        startActivity(activity, contextIssueIdentifier, issueIdentifier, spreadId, -1, null);
    }

    /**
     * Extras are only written for values that are set; -1 and null are left out, so setState falls
     * back to its -1 and null defaults. replaceExtras makes these the intent's only extras.
     */
    public static void startActivity(Context context, IssueIdentifier contextIssueIdentifier,
                                     IssueIdentifier issueIdentifier, int spreadId, int pageNumber,
                                     @Nullable ReplicaSearchBoxes searchBoxes) {
        Intent intent = new Intent(context, ReplicaActivity.class);
        Bundle args = new Bundle();
        ReadingModeActivity.IssueContainer.putExtras(args, contextIssueIdentifier, issueIdentifier);
        if (spreadId != -1) {
            args.putInt(ARG_SPREAD_ID, spreadId);
        }
        if (pageNumber != -1) {
            args.putInt(ARG_PAGE_NUMBER, pageNumber);
        }
        if (searchBoxes != null) {
            args.putParcelable(ARG_SEARCH_BOXES, searchBoxes);
        }
        intent.replaceExtras(args);
        context.startActivity(intent);
    }

    /**
     * Only a positive article id is stored, together with the article-mode flag; otherwise the
     * replica opens with nothing selected and no article on top.
     */
    public static void startArticleActivity(Context context,
                                            IssueIdentifier contextIssueIdentifier,
                                            IssueIdentifier issueIdentifier,
                                            int articleId) {
        Intent intent = new Intent(context, ReplicaActivity.class);
        Bundle args = new Bundle();
        ReadingModeActivity.IssueContainer.putExtras(args, contextIssueIdentifier, issueIdentifier);
        if (articleId > 0) {
            args.putInt(ARG_ARTICLE_ID, articleId);
            args.putBoolean(ARG_OPEN_IN_ARTICLE_MODE, true);
        }
        intent.replaceExtras(args);
        context.startActivity(intent);
    }

    /**
     * A null record hides the bar; otherwise updateProgress hides it only at 100. The work is
     * posted to the main thread through Dispatch.
     */
    public void onEventMainThread(IssueProgressUpdateEvent event) {
        Dispatch.async.main(() -> {
            if (matches(event.mIssueIdentifier)) {
                if (event.mProgressRecord == null) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    updateProgress(event.mProgressRecord);
                }
            }
        });
    }

    @Override
    public void onEventMainThread(IssueUpdatedEvent event) {
        if (matches(event.mIssueIdentifier)) {
            IssueInfo info = IssueInfoCache.get(event.mIssueIdentifier);
            if (info.isTextDownloaded() && info.isMediaDownloaded()) {
                Dispatch.async.main(() -> {
                    progressBar.setVisibility(View.GONE);
                });
            }
        }
    }

    /**
     * Closes whatever issue is shown, because the event carries no identifier.
     */
    public void onEventMainThread(SubscriptionRequiredEvent event) {
        finish();
    }

    public void onEventMainThread(TrialPeriodExpiredEvent event) {
        finish();
    }

    @Override
    public void onEventMainThread(CriticalErrorEvent event) {
        if (event.mSender == TemplateCache.class) {
            Dispatch.async.main(() -> {
                SnackBarHelper.showSnackBar(getString(R.string.toastmsg_issue_loading_error));
            });
            finish();
        }

        if (event.mSender == DownloadArticleMediaJob.class) {
            if (event.mReason == DownloadArticleMediaJob.ErrorReason.MEDIA_WRITE_FAILED) {
                Dispatch.async.main(() -> {
                    SnackBarHelper.showSnackBar(getString(R.string.toastmsg_failed_writing_to_file));
                });
            }
        }
    }

    @Override
    public void onEventMainThread(RequestFailedEvent event) {
        finish();
    }

    /**
     * A negative first number gives the advert label. With 4 and 5 the format receives "4-5"; with
     * 7 and null, or 7 and 7, it receives "7". lastNumber is unboxed for the comparison.
     */
    private String getPageNumberString(int firstNumber, Integer lastNumber) {
        if (firstNumber < 0) {
               return getString(R.string.replica_page_advert_label);
        } else {
            String format = getString(R.string.pagenum_format);
            return (lastNumber != null && firstNumber != lastNumber)
                ? String.format(format, firstNumber + "-" + lastNumber)
                : String.format(format, Integer.toString(firstNumber));
        }
    }

    /**
     * Failure handler for the interstitial load; interstitialAds stays null afterwards.
     */
    private static void logLoadError(Throwable throwable) {
        Logger.warn();
    }

    /**
     * Works out the three positions in a fixed order. The page position comes from the spread id,
     * else from the article id, else 0 when an adapter already has items. The spread id then comes
     * from that page or the article. The article id comes from the first box on the page, else
     * from the first page of the spread. After that it builds the adapter, marks the issue as read
     * and selects the resolved page.
     */
    private void init(boolean doReload) {
        Issue contextIssue = getContextIssue();
        Issue issue = getIssue();

        if (issue != null) {
            issueIdentifier = issue.getIdentifier();
            rootActivity = IssueUtil.INSTANCE.getReadingMode(issue) == ReadingMode.REPLICA;
            if (pagePosition == -1) {
                if (spreadId != -1) {
                    pagePosition = issue.getPagePositionFromSpreadId(spreadId);
                } else if (articleId != -1) {
                    pagePosition = issue.getReplicaPagePositionByArticleId(articleId);
                } else if (adapter != null && adapter.getCount() > 0) {
                    pagePosition = 0;
                }
            }
            if (spreadId == -1) {
                if (pagePosition != -1) {
                    // The spread is found through the page object at that position, not through a
                    // position lookup.
                    spreadId = issue.getReplicaSpreadByPage(issue.getReplicaPageByPosition(pagePosition)).getId();
                } else if (articleId != -1) {
                    spreadId = issue.getReplicaSpreadIdByArticlId(articleId);
                }
            }
            if (articleId == -1) {
                if (pagePosition != -1) {
                    ReplicaPage page = issue.getReplicaPageByPosition(pagePosition);
                    if (page != null && !page.getBoxes().isEmpty()) {
                        articleId = page.getBoxes().get(0).getArticleId();
                    }
                }
            }
            // Second chance for the article id when no page position is known: the first box on
            // the spread's first page.
            if (articleId == -1) {
                if (spreadId != -1) {
                    ReplicaSpread spread = issue.getReplicaSpreadById(spreadId);
                    if (spread != null) {
                        ReplicaPage page = spread.getPageByPosition(0);
                        if (page != null && !page.getBoxes().isEmpty()) {
                            articleId = page.getBoxes().get(0).getArticleId();
                        }
                    }
                }
            }
            // Runs after the positions are resolved, so a first adapter starts at pagePosition; on
            // a rerun in the same orientation it returns early and keeps the existing adapter.
            createAdapter(contextIssue, issue);
            IssueInfo issueInfo = IssueInfoCache.get(issue.getIdentifier());
            if (issueInfo != null) {
                // Any opening marks the issue read, whatever page is shown.
                IssueInfoUtil.INSTANCE.getWriter(issueInfo).setRead(true).commit();
                if (issueInfo.isTextDownloaded() && issueInfo.isMediaDownloaded()) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
        // Last fallback: search the adapter's spread items for the known spread id and take that
        // spread's first page position.
        if (adapter != null && pagePosition == -1) {
            ReplicaAdapter.Item spread = adapter.getSpread(item -> matchesSpreadId(item));
            if (spread != null) {
                pagePosition = adapter.getPagePos(spread.getPosition());
            }
        }

        viewPager.addOnPageChangeListener(this);
        viewPager.setVisibility(View.VISIBLE);

        // The pager is only moved when a page position is known; selection handling then runs for
        // whatever item the pager now shows.
        if (pagePosition >= 0) {
            setCurrentReplicaSpread(spreadId, pagePosition, true);
            onPageSelected(viewPager.getCurrentItem());
        }
    }

    /**
     * Predicate used by init to find the adapter item whose spread has the current spread id.
     */
    private boolean matchesSpreadId(ReplicaAdapter.Item item) {
        return item.getSpread().getId() == spreadId;
    }

    private boolean isAdvertDialogVisible() {
        return getSupportFragmentManager().findFragmentByTag(InterstitialModalDialog.TAG) != null;
    }

    /**
     * True when the issue opens by default in HTML and has HTML, so this replica is the alternate
     * view; onResume then pads the close button.
     */
    private boolean isSecondaryReadingMode() {
        Issue issue = getIssue();
        if (issue == null) {
            return false;
        }

        ReadingMode defaultReadingMode = IssueUtil.INSTANCE.determineDefaultView(issue);
        return (defaultReadingMode == ReadingMode.HTML) && issue.hasHtml();
    }

    private void openArticle(IssueIdentifier contextIssueIdentifier, Issue issue, int articleId) {
        ArticleReaderActivity.startActivity(this, contextIssueIdentifier, issue, articleId, null);
    }

    /**
     * Shows at most one interstitial for the given page. It does nothing while ads are unknown, a
     * dialog is present, there is no issue or the activity is ending. InterstitialAdsFinder
     * chooses the ad from the spread's part, the page number and the issue's parts. A failure to
     * show is reported to LogSink instead of thrown, so page turning goes on.
     */
    private void openInterstitialAdvertIfExist(ReplicaSpread spread, ReplicaPage page) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ADS_DIALOG);
        boolean adDialogShown = fragment != null;
        Issue issue = getIssue();

        if (interstitialAds == null || adDialogShown || issue == null || isFinishing() || isDestroyed()) {
            return;
        }

        InterstitialAd ad = InterstitialAdsFinder.findAdForPage(interstitialAds,
                spread.getPart(),
                page.getPageNumber(),
                issue.getParts());
        if (ad == null || isAdvertDialogVisible()) {
            return;
        }

        // Direction comes from page positions: a move from 3 to 4 is forward, and from 4 to 3 or 4
        // to 4 is not.
        boolean forward = this.prevPagePosition < this.pagePosition;
        try {
            InterstitialModalDialog.newInstance(issue.getTitleId(), ad.getId(), forward)
                    .show(getSupportFragmentManager(), ADS_DIALOG);
        } catch (Exception ex) {
            LogSink.report();
        }
    }

    /**
     * Finds the spread behind the current item. A missing spread, or an advert spread whose first
     * page number is negative, gets an error dialog with only an OK button. Otherwise an
     * indeterminate progress dialog stays up until ShareSpreadJob calls either callback, and the
     * error callback shows its argument as a snackbar for 3000 ms when one is given.
     */
    private void shareSpread() {
        int spreadPosition = adapter.getSpreadPosByItemPos(getCurrentItem());
        ReplicaSpread spread = getIssue().getReplicaSpreadByPosition(spreadPosition);
        if (spread == null || spread.getFirstPageNumber() < 0) {
            DialogErrorBinding dialogErrorBinding = DialogErrorBinding.inflate(getLayoutInflater());
            dialogErrorBinding.titleLabel.setText(R.string.share_spread_error_title);
            dialogErrorBinding.messageLabel.setText(R.string.share_spread_error_message);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogErrorBinding.getRoot());
            AlertDialog dialog = builder.show();
            dialogErrorBinding.okButton.setOnClickListener(v -> dialog.dismiss());
            dialogErrorBinding.cancelButton.setVisibility(View.GONE);
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);

        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.retrieving_share_url));
        progressDialog.show();

        ApiRequestHandler.Callback callback = url -> {
            progressDialog.dismiss();
        };

        ParametrizedRunnable<String> errorRunnable = new ParametrizedRunnable<String>() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (hasArgs()) {
                    SnackBarHelper.showSnackBar(getArgs(), 3000);
                }
            }
        };

        ApiRequestHandler.postRequest(new ShareSpreadJob(this, spread.getId(), callback, errorRunnable));
    }

    private void updateLastRead(IssueIdentifier identifier) {
        IssueInfoCache.getWriter(identifier).setLastReadDate(DateTime.now()).commit();
    }

    /**
     * Only 100 hides the bar; any other value leaves it as it is.
     */
    private void updateProgress(IssueProgressRecord record) {
        if (record.getProgress() == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * An article id already set wins. Otherwise the article with the largest box area among the
     * pages on screen is picked. In spread mode the current item index is used as a spread
     * position, and in single-page mode as a page position. Boxes of areas 10, 25 and 25 for
     * articles 3, 7 and 9 give 7, because a strict comparison keeps the first of equal areas.
     */
    @Override
    public int getCurrentArticleId() {
        int articleId = this.articleId;
        if (articleId != -1) {
            return articleId;
        }

        if (viewPager == null) {
            return articleId;
        }

        Collection<ReplicaPage> pages;
        if (!adapter.getSinglePageMode()) {
            ReplicaSpread replicaSpread = getIssue().getReplicaSpreadByPosition(viewPager.getCurrentItem());
            if (replicaSpread == null)
                return -1;
            pages = replicaSpread.getPages();
        } else {
            ReplicaPage page = getIssue().getReplicaPageByPosition(viewPager.getCurrentItem());
            pages = Collections.singleton(page);
        }
        if (pages == null) {
            return -1;
        }

        int id = -1;
        double minArea = 0.0d;

        for (ReplicaPage page : pages) {
            if (page == null || page.getBoxes() == null) {
                continue;
            }

            for (ReplicaPageBoxTO box : page.getBoxes()) {
                double area = box.getArea();
                // The first box always sets the starting candidate, so minArea works as the
                // largest area seen so far.
                if (id == -1 || area > minArea) {
                    minArea = area;
                    id = box.getArticleId();
                }
            }
        }

        return id;
    }

    /**
     * No-op on the last item or before the pager and adapter exist.
     */
    public void turnNextPage() {
        if ((viewPager == null) || (adapter == null)) {
            return;
        }
        int item = viewPager.getCurrentItem();
        if (item < adapter.getCount() - 1) {
            setCurrentReplicaItem(item + 1, true);
        }
    }

    /**
     * No-op on item 0 or before the pager and adapter exist.
     */
    public void turnPreviousPage() {
        if ((viewPager == null) || (adapter == null)) {
            return;
        }
        int item = viewPager.getCurrentItem();
        if (item > 0) {
            setCurrentReplicaItem(item - 1, true);
        }
    }

    /**
     * Moves the pager, then raises the download priority of the spread behind that item; a
     * negative spread position is skipped.
     */
    public void setCurrentReplicaItem(int itemPosition, boolean smooth) {
        if (adapter == null) {
            return;
        }

        if (viewPager != null) {
            viewPager.setCurrentItem(itemPosition, smooth);
        }
        int spreadPos = adapter.getSpreadPosByItemPos(itemPosition);
        if (spreadPos >= 0) {
            IssueDownloadService.prioritizeReplicaSpread(getIssue().getIdentifier(), spreadPos);
        }
    }

    /**
     * The spread's download is raised before the pager moves. Once there, a spread fragment with a
     * view is scrolled to the left side for an even index within the spread and to the right side
     * for an odd one; index 0 scrolls left and index 1 scrolls right.
     */
    public void setCurrentReplicaPage(int pagePosition, boolean smooth) {
        if (adapter == null) {
            return;
        }

        //Download the spread no matter what
        int spreadPos = adapter.getSpreadPos(pagePosition);
        if (spreadPos >= 0) {
            IssueDownloadService.prioritizeReplicaSpread(getIssue().getIdentifier(), spreadPos);
        }

        if (viewPager != null) {
            int itemPos = adapter.getItemPosByPagePos(pagePosition);
            viewPager.setCurrentItem(itemPos, smooth);
        }

        int itemPos = adapter.getItemPosByPagePos(pagePosition);
        Fragment currentFragment = adapter.getExistingFragment(itemPos);
        if (currentFragment instanceof ReplicaSpreadFragment) {
            int indexOnSpread = adapter.getPageIndexOnSpreadByPagePos(pagePosition);
            if (currentFragment.getView() != null) {
                if ((indexOnSpread % 2) == 0) {
                    ((ReplicaSpreadFragment) currentFragment).scrollToLeft();
                } else {
                    ((ReplicaSpreadFragment) currentFragment).scrollToRight();
                }
            }
        }
    }

    /**
     * Requires a non-null adapter. A page position of -1 selects the first item.
     */
    public void setCurrentReplicaSpread(int spreadId, int pagePos, boolean smooth) {
        // pagePosition is reset to the first page of the spread found by id, whichever page the
        // pager was moved to, and that spread's download is raised.
        int spreadPosition = adapter.getSpreadPosBySpreadId(spreadId);
        if (viewPager != null) {
            int position = (pagePos != -1)? adapter.getPosByPage(pagePos) : 0;
            viewPager.setCurrentItem(position, smooth);
        }
        pagePosition = adapter.getPagePos(spreadPosition);
        IssueDownloadService.prioritizeReplicaSpread(getIssue().getIdentifier(), spreadPosition);
    }

    /**
     * An article that is on no replica page clears the selection and leaves the pager where it is.
     * Otherwise selection handling runs for the article's item first, then the pager moves there
     * without animation and scrolls within the spread.
     */
    @Override
    public void setCurrentArticleId(int articleId) {
        int articlePagePosition = getIssue().getReplicaPagePositionByArticleId(articleId);
        if (articlePagePosition != -1) {
            this.articleId = articleId;
            onPageSelected(adapter.getItemPosByPagePos(articlePagePosition));
            setCurrentReplicaPage(articlePagePosition, false);
        } else {
            this.articleId = -1;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        createAdapter(newConfig, getContextIssue(), getIssue());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.clear();
        super.onSaveInstanceState(outState);
        pagePosition = adapter.getPagePosByItemPos(viewPager.getCurrentItem());
        outState.putInt(STATE_PAGE_POSITION, pagePosition);
        ReplicaSpread currentSpread = getIssue().getReplicaSpreadByPosition(adapter.getSpreadPosByItemPos(viewPager.getCurrentItem()));
        outState.putInt(STATE_SPREAD_ID, currentSpread != null ? currentSpread.getId() : spreadId);
        outState.putInt(STATE_ARTICLE_ID, articleId);
    }


    @Override
    public void setState(@Nullable Bundle state) {
        if (state == null) {
            return;
        }
        super.setState(state);

        if (state.containsKey(STATE_ARTICLE_ID)) {
            articleId = state.getInt(STATE_ARTICLE_ID);
        } else if (state.containsKey(ARG_ARTICLE_ID)) {
            articleId = state.getInt(ARG_ARTICLE_ID);
            forcePageChangedAnalytics = true;
        } else {
            articleId = -1;
        }

        // Search boxes are only read from the launch key, so they exist only on a launch that
        // provided them.
        searchBoxes = state.containsKey(ARG_SEARCH_BOXES) ? (ReplicaSearchBoxes) state.getParcelable(ARG_SEARCH_BOXES)
                                                          : null;
        if (state.containsKey(STATE_SPREAD_ID)) {
            spreadId = state.getInt(STATE_SPREAD_ID);
        } else if (state.containsKey(ARG_SPREAD_ID)) {
            spreadId = state.getInt(ARG_SPREAD_ID);
            forcePageChangedAnalytics = true;
        } else {
            spreadId = -1;
        }
        if (state.containsKey(STATE_PAGE_POSITION)) {
            pagePosition = state.getInt(STATE_PAGE_POSITION);
        } else if (state.containsKey(ARG_PAGE_NUMBER)) {
            // A printed page number is turned into a page position through the issue, within the
            // spread when a spread id is known.
            int pageNum = state.getInt(ARG_PAGE_NUMBER);
            pagePosition = (spreadId != -1)
                    ? getIssue().getReplicaPageByPageNumber(spreadId, pageNum)
                    : getIssue().getReplicaPageByPageNumber(pageNum);
            forcePageChangedAnalytics = true;
        } else {
            pagePosition = -1;
        }
    }

    public void postAttachmentJob(ReplicaAttachmentsView.AttachmentJob runnable) {
        postToActivityThread(runnable);
    }

    /**
     * Sends at most one issue-read event per spread in a row. A page item is mapped to its spread,
     * and a spread that is null or the same object as the last one reported is skipped. Attachment
     * items send nothing.
     */
    public void sendAnalyticsIssueReadEvent(ReplicaAdapter.Item item) {
        Issue issue = item.getSourceIssue();
        {
            ReplicaSpread spread = null;
            if (item.isPage()) {
                spread = issue.getReplicaSpreadByPage(item.getPage());
                if (spread == null || spread == lastIssueReadSpread) {
                    return;
                }
            } else if (item.isSpread()) {
                spread = item.getSpread();
                if (spread == null || spread == lastIssueReadSpread) {
                    return;
                }
            } else {
                // Should not happen
                return;
            }

            lastIssueReadSpread = spread;
            Analytics.sendIssueRead(this, issue, spread);
        }
    }

    /**
     * Relies on onPageSelected having set pagePosition and prevPagePosition first. In spread mode
     * a page-open event goes out for every page of the new spread when it is not the previous one
     * or when forced; in single-page mode one event goes out when the page position changed or
     * when forced. The force flag is cleared afterwards.
     */
    public void sendAnalyticsPageOrSpreadChangedEvent(int positionInAdapter) {
        // Send analytics.
        {
            int spreadPosByPrevPagePos = adapter.getSpreadPos(prevPagePosition);
            int spreadPosByItemPos = adapter.getSpreadPosByItemPos(positionInAdapter);
            ReplicaAdapter.Item prevItem = adapter.getSpread(spreadPosByPrevPagePos);
            ReplicaAdapter.Item item = adapter.getSpread(spreadPosByItemPos);
            if (item != null && item.isSpread() && (item != prevItem || forcePageChangedAnalytics)) {
                if (!adapter.getSinglePageMode()) {
                    ReplicaSpread iSpread = item.getSpread();
                    for (ReplicaPage page : iSpread.getPages()) {
                        Analytics.sendReplicaPageOpen(this, getIssue(), page);
                    }
                }
            }
            if (pagePosition >= 0) {
                if (adapter.getSinglePageMode()) {
                    ReplicaAdapter.Item iPage = adapter.getPage(pagePosition);
                    if (iPage != null && iPage.isPage()
                            && (pagePosition != prevPagePosition || forcePageChangedAnalytics)) {
                        Analytics.sendReplicaPageOpen(this, getIssue(), iPage.getPage());
                    }
                }
            }
            forcePageChangedAnalytics = false;
        }
    }

    @Override
    public void onPageSelected(int positionInAdapter) {
        // Order matters: the previous positions are saved and the new page position computed
        // before the label and analytics, which read them. Ads are only checked on a real change
        // of item, and the download priority is raised for the content on screen.
        boolean pagePositionChanged = (prevItemPosition != positionInAdapter);

        prevItemPosition = positionInAdapter;
        prevPagePosition = pagePosition;
        pagePosition = adapter.getPagePosByItemPos(positionInAdapter);

        updatePageButton();

        sendAnalyticsPageOrSpreadChangedEvent(positionInAdapter);
        ReplicaAdapter.Item item = adapter.getItem(positionInAdapter);
        if (item == null) {
            return;
        }
        IssueIdentifier identifier = getIssue().getIdentifier();
        if (item.isPage()) {
            // Open interstitial ad if available.
            if (pagePositionChanged) {
                openInterstitialAdvertIfExist(item.getSpread(), item.getPage());
            }
            IssueDownloadService.prioritizeReplicaSpread(identifier, adapter.getSpreadPosByItemPos(positionInAdapter));
        } else if (item.isSpread()) {
            IssueDownloadService.prioritizeReplicaSpread(identifier, adapter.getSpreadPosByItemPos(positionInAdapter));
            ReplicaSpread spread = item.getSpread();
            if (pagePositionChanged) {
                // Each page of the spread is checked; openInterstitialAdvertIfExist returns early
                // once it finds its dialog tag.
                for (ReplicaPage page : spread.getPages()) {
                    openInterstitialAdvertIfExist(spread, page);
                }
            }
        } else if  (item.isAttachment()) {
            // Attachment items raise the media priority for the thumbnails of both attachment
            // lists.
            ArrayList<String> idList = new ArrayList<>();
            for (InsertIssue iss: item.getAttachments1()) {
                idList.add(iss.getThumbnail().getId());
            }
            for (InsertIssue iss: item.getAttachments2()) {
                idList.add(iss.getThumbnail().getId());
            }
            IssueDownloadService.prioritizeIssueMedia(identifier, idList);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            Issue issue = getIssue();
            Issue parentIssue = getContextIssue();
            if (viewPager.getAdapter() == null) {
                updateLastRead(issue.getIdentifier());
                if (issue.getIdentifier() != null) {
                    IssueProgressRecord record = IssueDownloadService.getRecord(issue.getIdentifier());
                    if (record == null || record.getProgress() == 100 || progressBar.getProgress() == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
                if (adapter == null) {
                    createAdapter(parentIssue, issue);
                }
                viewPager.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(adapter.getItemPosByPagePos(pagePosition));
            }

            if (isSecondaryReadingMode()) {
                int padding = (int) getResources().getDimension(se.synenia.media.reader.R.dimen.close_button_chevron_padding);
                closeButton.setPadding(padding, padding, padding, padding);
            }

            // Rechecked on each resume, so a change in title or issue sharing rules shows up when
            // the user returns.
            shareButton.setVisibility(isSharingAllowed() ? View.VISIBLE : View.GONE);

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    public MagicLayout getReplicaLayout() {
        return replicaLayout;
    }
    @Nullable
    public TouchEventDispatcher getTouchEventDispatcher() {
        return touchEventDispatcher;
    }
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Needs the pager, so only valid after onCreate found it.
     */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * True from the start of a drag or settle until the pager is idle again.
     */
    public boolean isScrolling() {
        return scrolling;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffsetPixels == 0) {
            Fragment fragment = adapter.getExistingFragment(position);
            if (fragment instanceof ReplicaSpreadFragment) {
                if (fragment.getView() != null) {
                    ((ReplicaSpreadFragment) fragment).invalidatePageViews();
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrolling = state != ViewPager.SCROLL_STATE_IDLE;
        if (state == ViewPager.SCROLL_STATE_IDLE && prevPagePosition != adapter.getPagePosByItemPos(viewPager.getCurrentItem())) {
            prevPagePosition = adapter.getPagePosByItemPos(viewPager.getCurrentItem());
        }
    }

    /**
     * Returns 0 without an adapter. In single-page mode the current page is mapped to its spread
     * position; in spread mode the item index already is the spread position. The overview button
     * passes this value on.
     */
    public int getCurrentSpread() {
        if (adapter == null) {
            return 0;
        } else if (adapter.getSinglePageMode()) {
            Issue issue = getIssue();
            return issue.getReplicaSpreadPositionByPage(issue.getReplicaPageByPosition(viewPager.getCurrentItem()));
        } else {
            return viewPager.getCurrentItem();
        }
    }

    /**
     * Index of the current page within its spread: page position 5 on a spread whose first page
     * position is 4 gives 1. Returns 0 without an adapter.
     */
    public int getPageIndex() {
        if (adapter == null) {
            return 0;
        } else {
            int pagePosition = adapter.getPagePosByItemPos(viewPager.getCurrentItem());
            int spreadPosition = adapter.getSpreadPosByItemPos(viewPager.getCurrentItem());
            int firstPagePos = adapter.getPagePos(spreadPosition);
            return pagePosition - firstPagePos;
        }
    }

    @Override
    public boolean isSharingAllowed() {
        Issue issue = getIssue();
        if (issue == null) {
            return false;
        }

        Title title = IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(issue);

        return super.isSharingAllowed()
                && issue.isShareable()
                && title != null
                && title.isSpreadSharingAllowed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case ReplicaOverviewActivity.REQUEST_CODE: {
                int spreadId = result.getIntExtra("spreadId", 0);
                int pageId = result.getIntExtra("pageId", 0);
                IssueIdentifier identifier = result.getParcelableExtra("IssueIdentifier");

                if ((identifier != null) && identifier.equals(issueIdentifier)) {
                    Issue issue = getIssue();
                    int replicaPagePosition = issue.getReplicaPageByPageNumber(spreadId, pageId);
                    setCurrentReplicaSpread(spreadId, replicaPagePosition, true);
                } else {
                    startActivity(this, getContextIssueIdentifier(), identifier, spreadId, pageId, null);
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        viewPager.setCurrentItem(0);
        onPageSelected(0);
        setState(intent.getExtras());
        init(true);
    }
}
