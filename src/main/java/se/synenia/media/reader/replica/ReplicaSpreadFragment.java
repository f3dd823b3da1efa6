/*
 * Shows one replica item, either a single page or a two-page spread, inside a zoomable scroll view
 * that sits in the hosting activity's ViewPager. newInstance and init store the item in a
 * ReplicaPersistentMember. onCreateView builds the left and right page views, wires the zoom view
 * listeners and requests the page media; the download callback passes that media to both page
 * views. A single tap opens the article, web link or mail link under the tap, a double tap zooms,
 * and horizontal overscroll is passed to the ViewPager as a fake drag. The static savedZoomState
 * is shared by every instance, and onDestroyView removes the listeners that setupZoomView added.
 */
package se.synenia.media.reader.replica;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.domain.model.archive.ReplicaPageBox;
import se.synenia.domain.model.archive.ReplicaPageBoxType;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.adapter.ReplicaAdapter;
import se.synenia.media.reader.databinding.FragmentReplicaSpreadBinding;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.math.Vector;
import se.synenia.media.reader.reporting.Analytics;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.touch_dispatcher.DoubleClickListener;
import se.synenia.media.reader.touch_dispatcher.TouchEventDispatcher;
import se.synenia.media.reader.utils.ActivityLifecycleIndependentDataCache;
import se.synenia.media.reader.utils.ReplicaBoxUtilsKt;
import se.synenia.media.reader.utils.ScrollTracker;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.media.reader.widget.MagicLayout;
import se.synenia.media.reader.widget.PrenlyScrollView;
import se.synenia.media.reader.widget.ZoomView;

import unnamed.ErrorLogger;
import unnamed.StringFormat;

/**
 * The hosting activity must be a ReplicaActivity, because getActivity and getContext are cast to
 * that type throughout the class.
 */
public class ReplicaSpreadFragment extends BaseFragment {

    //Constants
    private final static String TAG = "ReplicaSpreadFragment";

    //Layout
    private FragmentReplicaSpreadBinding viewBinding = null;
    /**
     * The three listeners are kept in fields so that onDestroyView can remove the same instances
     * that setupZoomView added.
     */
    private PrenlyScrollView.OnScrollListener zoomViewOnScrollListener = null;
    private View.OnAttachStateChangeListener zoomViewOnAttachStateChangeListener = null;
    private View.OnLayoutChangeListener zoomViewOnLayoutChangeListener = null;

    //Data
    private ReplicaPersistentMember persistentMember = null;
    /**
     * Search hits for one page number; only the page view whose page number matches receives them.
     */
    private ReplicaSearchBoxes searchBoxes = null;
    /**
     * Set by the first box tap and cleared in onResume, so any later box taps do nothing until the
     * fragment resumes again.
     */
    private boolean hasClickedBox = false;
    /**
     * Makes the read analytics event from onZoomEnd fire at most once for each fragment instance.
     */
    private boolean zoomedOnce = false;
    /**
     * Once one page view has been given non-empty search boxes, every later initPageView call
     * passes an empty list. In a spread the left page is set up first, so a match on the left
     * keeps the boxes off the right page.
     */
    private boolean hasSearchBoxesBeenShown = false;

    //Static keepers
    private static final boolean savedSinglePageMode = false;
    /**
     * Static, so every instance shares it: the visible fragment writes it in onSaveInstanceState,
     * and the first spread fragment whose zoom view attaches afterwards applies it once and clears
     * it.
     */
    private static ZoomView.State savedZoomState;

    /**
     * The state lives in the persistent member rather than in an arguments Bundle, and init runs
     * before the fragment is attached.
     */
    public static ReplicaSpreadFragment newInstance(ReplicaAdapter.Item item, ReplicaSearchBoxes searchBoxes,
                                                    int scrollPosition) {
        ReplicaSpreadFragment f = new ReplicaSpreadFragment();
        f.init(item, searchBoxes, scrollPosition);
        return f;
    }

    /**
     * An exception is logged and swallowed; onCreateView then finds a null member or a null item
     * and returns only the empty root view.
     */
    public void init(ReplicaAdapter.Item item, ReplicaSearchBoxes searchBoxes, int scrollPosition) {
        try {
            persistentMember = ReplicaPersistentMember.fromId(item.getContextIssueIdentifier(), item.getPosition(),
                    item.isPage());
            persistentMember.setItem(item);
            persistentMember.setScrollPosition(scrollPosition);
            this.searchBoxes = searchBoxes;
        } catch (Exception ex) {
            ErrorLogger.log(Log.getStackTraceString(ex));
        }
    }

    /**
     * Gives view models created for this fragment an empty set of creation extras.
     */
    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays 1 when the item is neither a page nor a spread, so the measure adapter does not
        // halve the aspect ratio.
        int pageCount = 1;
        try {
            viewBinding = FragmentReplicaSpreadBinding.inflate(inflater, container, false);

            // Only happens when the system recreated the fragment without calling init; the bundle
            // holds nothing but the member written in onSaveInstanceState.
            if (persistentMember == null && savedInstanceState != null) {
                //assume saved state and new object
                persistentMember = ReplicaPersistentMember.fromBundle(savedInstanceState);
            }

            if (persistentMember == null) {
                return viewBinding.getRoot();
            }

            ReplicaAdapter.Item item = persistentMember.getItem();

            if (item == null) {
                return viewBinding.getRoot();
            }

            if (item.isPage()) {
                pageCount = initSinglePageViews(item);
            } else if (item.isSpread()) {
                pageCount = initSpreadViews(item);
            }

            // Passes the current hint so both page views start in the same visible state that
            // setUserVisibleHint keeps up to date later.
            viewBinding.leftImageView.setVisibleToUser(getUserVisibleHint());
            viewBinding.rightImageView.setVisibleToUser(getUserVisibleHint());

            // These steps must come after the page views are set up: the measure adapter needs the
            // page count returned by init, and resetPadding reads the page heights those views now
            // hold.
            setupZoomView(pageCount);
            resetPadding();
            setArticleBoxesVisible(false);

            // The callbacks check viewBinding, because the download can finish after onDestroyView
            // has cleared it.
            if (item.isPage()) {
                IssueDownloadService.downloadReplicaPage(item.getSourceIssue(), item.getPage(), false,
                        media -> onPageMediaFetched(media));
            } else {
                IssueDownloadService.downloadReplicaSpread(item.getSourceIssue(), item.getSpread(), false,
                        media -> onSpreadMediaFetched(media));
            }

            return viewBinding.getRoot();

        } catch (Exception ex) {
            // On any failure the binding is cleared and null is returned, so the callbacks and
            // helpers that check viewBinding do nothing afterwards.
            ErrorLogger.logException();
            viewBinding = null;
            return null;
        }
    }

    /**
     * Both page views receive every fetched media.
     */
    private void onPageMediaFetched(Media media) {
        if (viewBinding == null) return;
        viewBinding.leftImageView.onMediaFetched(media);
        viewBinding.rightImageView.onMediaFetched(media);
    }

    private void onSpreadMediaFetched(Media media) {
        if (viewBinding == null) return;
        viewBinding.leftImageView.onMediaFetched(media);
        viewBinding.rightImageView.onMediaFetched(media);
    }

    /**
     * page can be null, as it is for the right view of a single page; the view is then set up with
     * null media.
     */
    private void initPageView(ReplicaPageView view, ProgressBar progressBar,
                              ReplicaPage page, IssueIdentifier contextIssueIdentifier) {
        List<ReplicaPageBox> boxes;
        if (!hasSearchBoxesBeenShown) {
            boxes = getSearchBoxForPage(page);
            if (boxes != null && !boxes.isEmpty()) {
                hasSearchBoxesBeenShown = true;
            }
        } else {
            boxes = Collections.emptyList();
        }
        Media media = page != null ? page.getImageMedia() : null;
        view.init(contextIssueIdentifier, getReplicaLayout(), viewBinding.getRoot(), page, boxes, media, progressBar);
    }

    private void initPageView(ReplicaPage page1, ReplicaPage page2, IssueIdentifier contextIssueIdentifier) {
        initPageView(viewBinding.leftImageView, viewBinding.leftImageProgress, page1, contextIssueIdentifier);
        initPageView(viewBinding.rightImageView, viewBinding.rightImageProgress, page2, contextIssueIdentifier);
    }

    /**
     * Returns the spread's own page count, which createZoomViewMeasureAdapter uses to halve the
     * aspect ratio when it is above 1.
     */
    private int initSpreadViews(ReplicaAdapter.Item item) {
        ReplicaSpread spread = item.getSpread();
        ReplicaPage page1 = spread.getLeftPage();
        ReplicaPage page2 = spread.getRightPage();

        int pageCount = spread.getPageCount();

        initPageView(page1, page2, item.getSourceIssue().getIdentifier());
        return pageCount;
    }

    private int initSinglePageViews(ReplicaAdapter.Item item) {
        initPageView(item.getPage(), null, item.getSourceIssue().getIdentifier());
        return 1;
    }

    /**
     * Returns a new empty list unless a page is given, search boxes exist and their page number
     * equals this page's number.
     */
    private List<ReplicaPageBox> getSearchBoxForPage(ReplicaPage page) {
        List<ReplicaPageBox> searched = new ArrayList<ReplicaPageBox>();
        if (page != null && searchBoxes != null && searchBoxes.getPageNumber() == page.getPageNumber()) {
            searched = searchBoxes.getSearchBoxes();
        }
        return searched;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets box taps work again, for example after returning from an article or a browser that
        // a box tap opened.
        hasClickedBox = false;
    }

    @Override
    public void onDestroyView() {
        // Removes every listener from the zoom view and drops the binding and the member, so the
        // fragment keeps no view or item after this.
        super.onDestroyView();
        setArticleBoxesVisible(false);
        if (viewBinding != null) {
            viewBinding.leftImageView.destroy();
            viewBinding.rightImageView.destroy();
            System.gc();
            viewBinding.zoomView.setMeasureAdapter(null);
            viewBinding.zoomView.removeOnScrollListener(zoomViewOnScrollListener);
            viewBinding.zoomView.setOnOverscrollListener(null);
            viewBinding.zoomView.setOnZoomListener(null);
            viewBinding.zoomView.removeOnAttachStateChangeListener(zoomViewOnAttachStateChangeListener);
            viewBinding.zoomView.removeOnLayoutChangeListener(zoomViewOnLayoutChangeListener);
            viewBinding.zoomView.setOnTouchListener(null);
        }
        viewBinding = null;
        zoomViewOnScrollListener = null;
        zoomViewOnAttachStateChangeListener = null;
        zoomViewOnLayoutChangeListener = null;
        persistentMember = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupZoomView(int pageCount) {
        // Each listener added here is matched by a removal in onDestroyView, so any new listener
        // needs a matching removal there.
        viewBinding.zoomView.setMeasureAdapter(createZoomViewMeasureAdapter(pageCount));
        zoomViewOnScrollListener = createZoomViewOnScrollListener();
        viewBinding.zoomView.addOnScrollListener(zoomViewOnScrollListener);
        viewBinding.zoomView.setOnOverscrollListener(createZoomViewOnOverscrollListener());
        viewBinding.zoomView.setOnZoomListener(createZoomViewOnZoomListener());
        zoomViewOnAttachStateChangeListener = createZoomViewOnAttachStateChangeListener(pageCount);
        viewBinding.zoomView.addOnAttachStateChangeListener(zoomViewOnAttachStateChangeListener);
        //Listen for layout changes to see when we can set the scroll position.
        // 101 = scrolled to the left, 102 = scrolled to the right
        zoomViewOnLayoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Layout passes that keep the same bounds are ignored, so the stored scroll position
            // is reapplied only when the view's size or position changes and does not undo the
            // user's scrolling on every layout.
            if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                return;
            }
            if (persistentMember.getScrollPosition() == 101) {
                scrollToLeft();
            } else if (persistentMember.getScrollPosition() == 102) {
                scrollToRight();
            }
        };
        viewBinding.zoomView.addOnLayoutChangeListener(zoomViewOnLayoutChangeListener);
        //Take over scrolling from ViewPager when it's scrolling.
        viewBinding.zoomView.setOnTouchListener((v, ev) -> {
            // Every ACTION_DOWN is consumed unless the pager is missing, and other actions return
            // false to the zoom view's own handling. While the activity reports scrolling, a fake
            // drag is started if none is active and then ended at once.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                ReplicaActivity activity = (ReplicaActivity) getActivity();
                if (activity != null && activity.isScrolling()) {
                    ViewPager pager = getViewPagerFromParent();
                    if (pager == null) {
                        return false;
                    }
                    if (!pager.isFakeDragging()) {
                        pager.beginFakeDrag();
                    }
                    endFakeDrag(pager);
                }
                return true;
            }
            return false;
        });
    }

    /**
     * Measures the child with no limits to get its natural size, and takes the aspect ratio of one
     * page from it, halved for a spread. It then fits that ratio into the padded space and scales
     * the child so its height equals the fitted height. For example, a 2000x1400 child with a
     * fitted height of 700 gets a scale of 0.5 and an output of 1000x700.
     */
    private PrenlyScrollView.MeasureAdapter createZoomViewMeasureAdapter(final int pageCount) {
        // Scales the content so that it fits inside the padded view, keeping the page aspect ratio
        return (scrollView, child, widthMeasureSpec, heightMeasureSpec, outSize) -> {
            scrollView.measureChild(child, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            double aspectRatio;
            if (childWidth != 0 && childHeight != 0) {
                aspectRatio = (double) childWidth / childHeight;
                if (pageCount > 1) {
                    aspectRatio *= 0.5;
                }
            } else {
                // Fallback ratio used when the child has not measured a size yet.
                aspectRatio = 2.0 / 3.0;
            }
            int horizontalPadding = scrollView.getPaddingLeft() + scrollView.getPaddingRight();
            int verticalPadding = scrollView.getPaddingTop() + scrollView.getPaddingBottom();
            double fittedHeight = ViewUtils.fit(View.MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding,
                    View.MeasureSpec.getSize(heightMeasureSpec) - verticalPadding, aspectRatio).height;
            double height = childHeight;
            double scale = fittedHeight / height;
            outSize.set((int) (childWidth * scale), (int) (height * scale));
        };
    }

    /**
     * While scrolling, the visible pages are only redrawn; the heavier loadMedia call waits for
     * the scroll to end.
     */
    private PrenlyScrollView.OnScrollListener createZoomViewOnScrollListener() {
        return new PrenlyScrollView.OnScrollListener() {

            @Override
            public void onScrollStart(ScrollTracker.ScrollPosInfo position) {
            }

            @Override
            public void onScroll(ScrollTracker.ScrollPosInfo position) {
                if (viewBinding.leftImageView.getVisibility() == View.VISIBLE) {
                    viewBinding.leftImageView.invalidate();
                }
                if (viewBinding.rightImageView.getVisibility() == View.VISIBLE) {
                    viewBinding.rightImageView.invalidate();
                }
                viewBinding.getRoot().requestLayout();
            }

            @Override
            public void onScrollEnd(ScrollTracker.ScrollPosInfo position) {
                if (viewBinding.leftImageView.getVisibility() == View.VISIBLE) {
                    viewBinding.leftImageView.loadMedia();
                }
                if (viewBinding.rightImageView.getVisibility() == View.VISIBLE) {
                    viewBinding.rightImageView.loadMedia();
                }
            }

            @Override
            public void onScrollSpeedLimitExceededX(double speed) {
                ReplicaActivity activity = (ReplicaActivity) getActivity();
                if (activity == null) {
                    return;
                }
                // A fast horizontal scroll turns the page only when this fragment is the pager's
                // current item. A negative speed goes to the next page and a positive speed to the
                // previous one.
                if (activity.getViewPager().getCurrentItem() == persistentMember.getItemPosition()) {
                    if (speed < 0) {
                        activity.turnNextPage();
                    } else {
                        activity.turnPreviousPage();
                    }
                }
            }

            @Override
            public void onScrollSpeedLimitExceededY(double speed) {
                //nothing
            }
        };
    }

    /**
     * Showing a view waits 100 ms through postDelayed, while hiding it takes effect at once.
     */
    private void setVisibleToUser(ReplicaPageView view, boolean visibleToUser) {
        if (view != null) {
            if (visibleToUser) {
                view.postDelayed(() -> view.setVisibleToUser(visibleToUser), 100);
            } else {
                view.setVisibleToUser(visibleToUser);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only runs while the view exists; onCreateView applies the hint that was current when the
        // view was created.
        if (viewBinding != null) {
            setVisibleToUser(viewBinding.leftImageView, isVisibleToUser);
            setVisibleToUser(viewBinding.rightImageView, isVisibleToUser);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (viewBinding != null) {
            viewBinding.getRoot().requestLayout();
        }
        setArticleBoxesVisible(false);
    }

    /**
     * Turns horizontal overscroll of the zoom view into a fake drag of the ViewPager, so pulling
     * past a page edge drags in the next pager item. The two fields hold the gesture's state from
     * one event to the next.
     */
    private PrenlyScrollView.OnOverscrollListener createZoomViewOnOverscrollListener() {
        return new PrenlyScrollView.OnOverscrollListener() {
            boolean overscrollStarted = false;
            double prevOverscroll = 0.0;

            @Override
            public void onOverscrollX(PrenlyScrollView.OverscrollInfo overscroll) {
                ViewPager viewPager = getViewPagerFromParent();
                if (viewPager == null) {
                    return;
                } else if (!viewBinding.zoomView.isDragging()) {
                    endFakeDrag(viewPager);
                    return;
                }
                double rawOverscroll = overscroll.getRawOverscroll();
                // The first event uses the raw overscroll as its delta, and later events use the
                // change since the previous one. For example, raw values of -10 and then -25 give
                // deltas of -10 and -15.
                double deltaX = overscrollStarted ? rawOverscroll - prevOverscroll : rawOverscroll;
                overscrollStarted = true;
                // This is the pager adapter's item count, not the number of pages in the spread.
                int pageCount = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
                // A negative delta on the last item, or a positive delta on the first, is not
                // forwarded. prevOverscroll is reset to 0 while overscrollStarted stays true, so
                // the next delta equals that event's raw value.
                if ((deltaX < 0 && viewPager.getCurrentItem() >= pageCount - 1) ||
                        (deltaX > 0 && viewPager.getCurrentItem() == 0)) {
                    endFakeDrag(viewPager);
                    prevOverscroll = 0.0;
                    return;
                }
                prevOverscroll = rawOverscroll;
                // beginFakeDrag can decline while the pager is already being dragged, and
                // fakeDragBy then throws; the error is logged and the event dropped.
                try {
                    if (!viewPager.isFakeDragging()) {
                        viewPager.beginFakeDrag();
                    }
                    viewPager.fakeDragBy((float) deltaX);
                } catch (Exception ex) {
                    ErrorLogger.logIgnored();
                }
            }

            @Override
            public void onOverscrollXEnd() {
                // Resetting this flag is enough: the next gesture's first delta ignores
                // prevOverscroll.
                overscrollStarted = false;
                ViewPager viewPager = getViewPagerFromParent();
                endFakeDrag(viewPager);
            }

            @Override
            public void onOverscrollY(PrenlyScrollView.OverscrollInfo overscroll) {
                //nothing
            }

            @Override
            public void onOverscrollYEnd() {
                //nothing
            }

        };
    }

    private void endFakeDrag(ViewPager viewPager) {
        if (viewPager != null && viewPager.isFakeDragging()) {
            viewPager.endFakeDrag();
        }
    }

    private ZoomView.OnZoomListener createZoomViewOnZoomListener() {
        return new ZoomView.OnZoomListener() {

            @Override
            public void onZoomStart(double scale) {
                viewBinding.getRoot().requestLayout();
                if (viewBinding.leftImageView.getVisibility() == View.VISIBLE) {
                    viewBinding.leftImageView.invalidate();
                }
                if (viewBinding.rightImageView.getVisibility() == View.VISIBLE) {
                    viewBinding.rightImageView.invalidate();
                }
            }

            @Override
            public void onZoom(double scale) {
                viewBinding.getRoot().requestLayout();
                if (viewBinding.leftImageView.getVisibility() == View.VISIBLE) {
                    viewBinding.leftImageView.invalidate();
                }
                if (viewBinding.rightImageView.getVisibility() == View.VISIBLE) {
                    viewBinding.rightImageView.invalidate();
                }
            }

            @Override
            public void onZoomEnd(double scale) {
                // The first zoom that ends above a scale of 2 reports a read event for this item.
                if (scale > 2 && !zoomedOnce) {
                    ReplicaAdapter.Item item = persistentMember.getItem();
                    ReplicaActivity activity = (ReplicaActivity) getActivity();
                    if (activity != null) {
                        activity.sendAnalyticsIssueReadEvent(item);
                    }
                    zoomedOnce = true;
                }
                if (viewBinding.leftImageView.getVisibility() == View.VISIBLE) {
                    viewBinding.leftImageView.loadMedia();
                }
                if (viewBinding.rightImageView.getVisibility() == View.VISIBLE) {
                    viewBinding.rightImageView.loadMedia();
                }
                viewBinding.getRoot().requestLayout();
            }
        };
    }

    private View.OnAttachStateChangeListener createZoomViewOnAttachStateChangeListener(
            final int pageCount) {
        // While the zoom view is attached, double-tap handling is registered with the activity's
        // touch dispatcher, and it is removed again on detach.
        return new View.OnAttachStateChangeListener() {

            private TouchEventDispatcher getTouchEventDispatcher() {
                ReplicaActivity activity = (ReplicaActivity) getContext();
                return activity == null ?
                        null : activity.getTouchEventDispatcher();
            }

            @Override
            public void onViewAttachedToWindow(View v) {
                // Set up double tap zooming
                TouchEventDispatcher dispatcher = getTouchEventDispatcher();
                if (dispatcher != null) {
                    dispatcher.addClickListener(viewBinding.zoomView, createDoubleClickListener(pageCount));
                }

                // The shared saved zoom state is applied only to spreads and is cleared after use,
                // so only one fragment restores it.
                if (savedZoomState != null && !persistentMember.getItem().isPage()) {
                    viewBinding.zoomView.setCurrentState(savedZoomState);
                    savedZoomState = null;
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                TouchEventDispatcher dispatcher = getTouchEventDispatcher();
                if (dispatcher != null) {
                    dispatcher.removeClickListener(viewBinding.zoomView);
                }
            }
        };
    }

    private DoubleClickListener createDoubleClickListener(final int pageCount) {
        return new DoubleClickListener() {

            @Override
            public void onSingleClick(View v, float x, float y) {
                // The tap is converted into each page view's own coordinates, and each view is
                // asked for the box at that point. If both views return a box, the left one is
                // used.
                ReplicaPageBox box1 = viewBinding.leftImageView.getBoxAt(
                        toPageCoords(viewBinding.leftImageView, x, y));
                ReplicaPageBox box2 = viewBinding.rightImageView.getBoxAt(
                        toPageCoords(viewBinding.rightImageView, x, y));

                if (box1 == null && box2 == null) {
                    // A tap that hits no box flashes every box on both pages.
                    viewBinding.leftImageView.flashAllBoxViews();
                    viewBinding.rightImageView.flashAllBoxViews();
                    return;
                }

                // Stops double clicks on boxes
                if (!hasClickedBox) {
                    // This flag stays set until onResume.
                    hasClickedBox = true;

                    ReplicaAdapter.Item item = persistentMember.getItem();
                    if (box1 != null) {
                        boxTapped(box1, item.getContextIssueIdentifier(), item.getSourceIssue());
                        viewBinding.leftImageView.flashBoxesRelatedToBox(box1);
                    } else {
                        boxTapped(box2, item.getContextIssueIdentifier(), item.getSourceIssue());
                        viewBinding.rightImageView.flashBoxesRelatedToBox(box2);
                    }
                }
            }

            @Override
            public void onDoubleClick(View v, float x, float y) {
                viewBinding.zoomView.setOverscrollEnabled(false); // No stretch when zooming

                // Zoomed in: go back to the minimum scale, else zoom to half the maximum scale
                double newScale = viewBinding.zoomView.getCurrentState().minScale;
                // zoomOut is true whenever the current scale differs from the minimum. For
                // example, with a minimum of 1 and a maximum of 6, a tap at 1 zooms to 3, and a
                // tap at any other scale goes back to 1.
                boolean zoomOut = viewBinding.zoomView.getZoomScale() != newScale;
                if (!zoomOut) {
                    newScale = viewBinding.zoomView.getCurrentState().maxScale / 2.0;
                }
                // The tap position relative to the right page view; a negative x means the tap
                // lies to the left of that page, which in a spread is the left page.
                Vector clickPos = toPageCoords(viewBinding.rightImageView, x, y);

                int viewWidth = viewBinding.zoomView.getMeasuredWidth();
                int viewHeight = viewBinding.zoomView.getMeasuredHeight();

                int leftWidth = viewBinding.leftImageView.getWidth();
                int rightWidth = viewBinding.rightImageView.getWidth();

                int paddingLeft = viewBinding.zoomView.getPaddingLeft();
                int paddingRight = viewBinding.zoomView.getPaddingRight();

                int pageWidth = Math.max(leftWidth, rightWidth);
                int padding = Math.max(paddingLeft, paddingRight);

                boolean wide = viewWidth > viewHeight;

                // The centre of the zoom view in its parent's coordinates, from its position plus
                // half its measured size.
                ViewUtils.Point center = new ViewUtils.Point(
                        viewBinding.zoomView.getX() + viewWidth / 2,
                        viewBinding.zoomView.getY() + viewHeight / 2);

                double scrollX;
                double scrollY;
                double overscroll;
                if (pageCount == 2) {
                    //in left page
                    if (clickPos.x < 0) {
                        Vector leftClickPos = toPageCoords(viewBinding.leftImageView, x, y);
                        scrollX = zoomOut ? center.x : -newScale * (leftClickPos.x - leftWidth);
                        scrollY = zoomOut ? 0.0 : -newScale * (leftClickPos.y - center.y);
                    } else {
                        float rightX = viewBinding.rightImageView.getX();
                        scrollX = zoomOut ? -(rightX - center.x) :
                                -newScale * ((clickPos.x + rightX) - rightWidth);
                        scrollY = zoomOut ? 0.0 : -newScale * (clickPos.y - center.y);
                    }

                    // On a wide view the horizontal scroll is bounded by the zoomed page width
                    // plus padding and half the spread's excess over the padded width. For
                    // example, a scale of 3, a page width of 500, padding of 20, a spread width of
                    // 1000 and a view width of 1200 with 20 on each side give 2*520 +
                    // (1000-1160)/2 = 960. Zooming out also recentres the scroll at 0.
                    if (wide) {
                        overscroll = Math.max(0.0,
                                (newScale - 1) * (pageWidth + padding)
                                        + (leftWidth + rightWidth - (viewWidth - paddingLeft - paddingRight)) / 2.0);
                        if (zoomOut) {
                            scrollX = 0.0;
                        }
                    } else {
                        // On a narrow view the bound comes from StringFormat.scaledOffset with the
                        // new scale, the view width minus left padding, and half the page width.
                        overscroll = StringFormat.scaledOffset(newScale, 1.0, viewWidth - paddingLeft,
                                pageWidth / 2.0);
                    }
                } else {
                    // Single page: zooming out resets both scroll axes to 0, and zooming in
                    // centres the scroll on the tap.
                    scrollY = zoomOut ? 0.0 : -newScale * (clickPos.y - center.y);
                    if (wide) {
                        scrollX = zoomOut ? 0.0 : -newScale * (clickPos.x - rightWidth / 2.0);
                        double halfWidth = rightWidth / 2.0;
                        overscroll = Math.max(0.0,
                                (newScale - 1) * (halfWidth + padding) + (halfWidth - (viewWidth / 2.0 - padding)));
                    } else {
                        scrollX = zoomOut ? 0.0 : -newScale * (clickPos.x - center.x);
                        // For example, a scale of 3 on a view 400 wide gives a bound of 400.
                        overscroll = (newScale - 1) * (viewWidth / 2.0);
                    }
                }
                // scrollX is clamped to the range from -overscroll to overscroll, so -1500 with a
                // bound of 960 becomes -960; scrollY is not clamped.
                ViewUtils.Point scroll = new ViewUtils.Point(
                        Math.min(overscroll, Math.max(scrollX, -overscroll)),
                        scrollY);
                viewBinding.zoomView.setZoomScale(newScale, scroll);
            }
        };
    }

    /**
     * The result is in the page view's local coordinates, so it is negative or larger than the
     * page when the tap lies outside that view.
     */
    private Vector toPageCoords(final ReplicaPageView v, final double x, final double y) {
        float[] coords = new float[]{(float) x, (float) y};
        ViewUtils.toDescendantCoords(coords, viewBinding.zoomView, v);
        return new Vector(coords[0], coords[1]);
    }

    /**
     * Returns 101 when the scroll x is at or right of the centre of the scroll bounds, and 102
     * otherwise. This matches scrollToLeft, which moves x to the right bound. The view must exist,
     * because viewBinding is not checked.
     */
    public int estimateCurrentScrollPos() {
        RectF scrollBounds = viewBinding.zoomView.getScrollBounds();
        //guess from which half of the scroll bounds the position is in
        if (viewBinding.zoomView.getScrollPos().x - scrollBounds.centerX() >= 0) {
            return 101;
        } else {
            return 102;
        }
    }

    public void scrollToLeft() {
        // The position is recorded first, so the layout listener reapplies it after any later
        // change in bounds. The scroll x then moves to the right edge of the bounds and y is kept.
        persistentMember.setScrollPosition(101);
        RectF scrollBounds = viewBinding.zoomView.getScrollBounds();
        viewBinding.zoomView.setScrollPos(scrollBounds.right, viewBinding.zoomView.getScrollPos().y);
    }

    public void scrollToRight() {
        // Records 102 and moves the scroll x to the left edge of the bounds, keeping y.
        persistentMember.setScrollPosition(102);
        RectF scrollBounds = viewBinding.zoomView.getScrollBounds();
        viewBinding.zoomView.setScrollPos(scrollBounds.left, viewBinding.zoomView.getScrollPos().y);
    }

    @Override
    public void finalize() {
        // When the fragment object is garbage collected, it is removed from the
        // lifecycle-independent cache.
        ActivityLifecycleIndependentDataCache.removeMember(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the fragment the user can see writes the shared static zoom state, so an off-screen
        // pager neighbour does not overwrite it.
        if (getUserVisibleHint() && viewBinding != null) {
            savedZoomState = viewBinding.zoomView.getCurrentState();
        }
        // Only the member is kept. It is null when init failed, and then nothing is saved.
        outState.clear();
        if (persistentMember != null) persistentMember.saveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Returns to the minimum zoom at the origin when stopped, so the page shows unzoomed when
        // it comes back.
        setArticleBoxesVisible(false);
        if (viewBinding == null) {
            return;
        }
        ZoomView.State state = viewBinding.zoomView.getCurrentState();
        if (viewBinding.zoomView.getZoomScale() != state.minScale) {
            viewBinding.zoomView.setZoomScale(state.minScale, new ViewUtils.Point(0, 0));
        }
    }

    private void resetPadding() {
        if (viewBinding == null) {
            return;
        }
        // A single page, shown when either view is gone, gets no gutter.
        if (viewBinding.leftImageView.getVisibility() == View.GONE ||
                viewBinding.rightImageView.getVisibility() == View.GONE) {
            viewBinding.leftImageView.setPadding(0, 0, 0, 0);
            viewBinding.rightImageView.setPadding(0, 0, 0, 0);
            return;
        }
        int leftHeight = viewBinding.leftImageView.getPageHeight();
        int rightHeight = viewBinding.rightImageView.getPageHeight();
        int pageHeight = Math.max(Math.max(0, leftHeight), rightHeight);
        // The gutter grows with the taller page. For example, a height of 2000 gives ceil(1.5) = 2
        // pixels, applied to the inner edge of each page.
        int padding = (int) Math.ceil(pageHeight * 0.00075);
        viewBinding.leftImageView.setPadding(0, 0, padding, 0);
        viewBinding.rightImageView.setPadding(padding, 0, 0, 0);
    }

    private Intent createComposeEmailIntent(String url) {
        // Drops the first "mailto:" in the string and passes the rest as the single EXTRA_EMAIL
        // recipient of an ACTION_SENDTO intent.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        String mailUrl = url.replaceFirst("mailto:", "");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailUrl});
        return intent;
    }

    private Intent createOpenBrowserIntent(Issue sourceIssue, String url) {
        // The analytics event is sent when the intent is built, before startActivity is called, so
        // it is counted even if starting the activity then fails.
        Analytics.sendExternalUrlOpen(getContext(), sourceIssue, url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        return intent;
    }

    private void articleBoxTapped(ReplicaPageBoxType.Article article, IssueIdentifier contextIssueIdentifier,
                                  Issue sourceIssue) {
        int sectionIndex = article.getArticleId();
        // An article id of -1 means the box opens nothing; otherwise the sub-article id is passed
        // as the article index.
        if (sectionIndex != -1) {
            int articleIndex = article.getSubArticleId();
            ArticleReaderActivity.startActivity(getActivity(), contextIssueIdentifier, sourceIssue, sectionIndex,
                    articleIndex);
        }
    }

    private void urlBoxTapped(ReplicaPageBoxType.Url urlBox, Issue sourceIssue) {
        String url = urlBox.getUrl();
        Intent intent = null;

        // Browser URLs are checked before mail links, and a URL that matches neither is ignored.
        if (ReplicaBoxUtilsKt.isUrlValidForBrowser(url)) {
            intent = createOpenBrowserIntent(sourceIssue, url);
        } else if (ReplicaBoxUtilsKt.isUrlAComposeMailLink(url)) {
            intent = createComposeEmailIntent(url);
        }
        if (intent != null) {
            // A failure to start the activity, such as ActivityNotFoundException when no app
            // handles the intent, is logged together with the URL.
            try {
                startActivity(intent);
            } catch (Exception ignored) {
                ErrorLogger.logException(url);
            }
        }
    }

    private void boxTapped(ReplicaPageBox box, IssueIdentifier contextIssueIdentifier, Issue sourceIssue) {
        ReplicaPageBoxType type = box.getType();
        // Only URL and article boxes act on a tap; other box types do nothing.
        if (type instanceof ReplicaPageBoxType.Url) {
            urlBoxTapped((ReplicaPageBoxType.Url) type, sourceIssue);
        } else {
            ReplicaPageBoxType articleType = box.getType();
            if (articleType instanceof ReplicaPageBoxType.Article) {
                articleBoxTapped((ReplicaPageBoxType.Article) articleType, contextIssueIdentifier, sourceIssue);
            }
        }
    }

    private void setArticleBoxesVisible(boolean isVisible) {
        if (viewBinding == null) {
            return;
        }
        viewBinding.leftImageView.setArticleBoxesVisible(isVisible);
        viewBinding.rightImageView.setArticleBoxesVisible(isVisible);
    }

    public void invalidatePageViews() {
        // No null check here, so callers must only use this while the view exists.
        viewBinding.leftImageView.invalidate();
        viewBinding.rightImageView.invalidate();
    }

    private ViewPager getViewPagerFromParent() {
        // Returns null once the fragment is detached from its activity, and callers then skip all
        // pager work.
        ReplicaActivity replicaActivity = ((ReplicaActivity) getActivity());
        if (replicaActivity == null) {
            return null;
        }
        return replicaActivity.getViewPager();
    }

    private MagicLayout getReplicaLayout() {
        // Returns null when detached; that null is passed on to the page views through
        // initPageView.
        ReplicaActivity activity = (ReplicaActivity) getActivity();
        if (activity == null) {
            return null;
        }
        return activity.getReplicaLayout();
    }
}
