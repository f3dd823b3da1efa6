/*
 * Draws one replica page scaled into its padded area, with search hits and article boxes on top.
 * init binds a page, its search boxes and its image Media, and converts the page's transfer boxes
 * into ReplicaPageBox values whose coordinates are fractions of the page. loadMedia decodes the
 * image once, when the file can be decoded. It is retried from init, setVisibleToUser and
 * onMediaFetched, so whichever of these comes after the download shows the image. boxRect maps the
 * fractional boxes to view pixels for both drawing and getBoxAt. A flash replaces the flashing
 * list and schedules endFlash to clear it; destroy cancels that callback.
 */
package se.synenia.media.reader.replica;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaPageBoxTO;
import se.synenia.domain.model.archive.ReplicaPageBox;
import se.synenia.media.reader.R;
import se.synenia.media.reader.math.Vector;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.utils.ReplicaBoxUtilsKt;
import se.synenia.media.reader.widget.MagicLayout;

/**
 * One printed page: its image (white until it is downloaded), its search hits, and its article
 * and link boxes, which show while they are made visible or flash. It keeps the image's aspect
 * ratio at any height.
 */
public class ReplicaPageView extends View {

    private static final int FLASH_MS = 600;
    private static final int DEFAULT_WIDTH = 400;
    private static final int DEFAULT_HEIGHT = 600;

    private final Paint paint = new Paint();
    private final int searchBoxColor;
    private final int articleBoxColor;
    /**
     * Posted by flash. Clearing the list ends the flash, but while articleBoxesVisible is set,
     * onDraw draws all boxes anyway.
     */
    private final Runnable endFlash = () -> {
        flashingBoxes = Collections.emptyList();
        invalidate();
    };
    private View root = null;
    private ProgressBar progressBar = null;
    private ReplicaPage page = null;
    private IssueIdentifier identifier;
    private Media media = null;
    private List<ReplicaPageBox> boxes = Collections.emptyList();
    private List<ReplicaPageBox> searchBoxes = Collections.emptyList();
    private List<ReplicaPageBox> flashingBoxes = Collections.emptyList();
    private Bitmap bitmap = null;
    private boolean articleBoxesVisible = false;

    public ReplicaPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchBoxColor = context.getColor(R.color.replica_search_box);
        articleBoxColor = context.getColor(R.color.replica_article_box);
    }

    /** Shows the page (a null page hides the view) with its search hits, and its image when downloaded. */
    public void init(IssueIdentifier contextIssueIdentifier, MagicLayout replicaLayout, View root, ReplicaPage page,
                     List<ReplicaPageBox> searchBoxes, Media media, ProgressBar progressBar) {
        this.root = root;
        this.progressBar = progressBar;
        this.page = page;
        this.identifier = contextIssueIdentifier;
        this.media = media;
        // A null list becomes an empty one, so onDraw can loop without a check.
        this.searchBoxes = searchBoxes == null ? Collections.emptyList() : searchBoxes;
        // A new list on every init, so boxes from an earlier page never carry over. A null page
        // leaves the list empty, so getBoxAt and the flashes find nothing.
        boxes = new ArrayList<>();
        if (page != null) {
            for (ReplicaPageBoxTO box : page.getBoxes()) {
                boxes.add(ReplicaBoxUtilsKt.toReplicaPageBox(box));
            }
        }
        setVisibility(page == null ? GONE : VISIBLE);
        // The progress bar stays until loadMedia has a bitmap.
        progressBar.setVisibility(page == null ? GONE : VISIBLE);
        loadMedia();
    }

    /** A page the user sees shows its image as soon as it can. */
    public void setVisibleToUser(boolean visibleToUser) {
        if (visibleToUser) {
            loadMedia();
        }
    }

    /** A downloaded file: shown when it is this page's image. */
    public void onMediaFetched(Media fetched) {
        if (fetched != null && fetched.equals(media)) {
            loadMedia();
        }
    }

    /** Shows the page's image once its file is downloaded. */
    public void loadMedia() {
        // At most one decode: once a bitmap is set, later calls return at once. Without media
        // there is nothing to load.
        if (bitmap != null || media == null) {
            return;
        }
        // A null result leaves bitmap null, so the white placeholder stays and a later call tries
        // again.
        bitmap = IssueDownloadService.decodeMedia(identifier, media);
        if (bitmap != null) {
            progressBar.setVisibility(GONE);
            // The natural size changes from the 400x600 default to the bitmap's, so onMeasure must
            // run again. The root is asked as well, so the surrounding layout can adapt to the new
            // width.
            requestLayout();
            if (root != null) {
                root.requestLayout();
            }
            invalidate();
        }
    }

    public void destroy() {
        // Cancels a pending endFlash. With media cleared, a later onMediaFetched or loadMedia does
        // nothing.
        removeCallbacks(endFlash);
        bitmap = null;
        media = null;
    }

    public int getPageHeight() {
        // 0 until the image is decoded; this is the bitmap's height, not the measured one.
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public void setArticleBoxesVisible(boolean visible) {
        articleBoxesVisible = visible;
        invalidate();
    }

    /** The article or link box at the point (in this view's coordinates), or null. */
    public ReplicaPageBox getBoxAt(Vector point) {
        // A hidden view or a missing page returns null for any point.
        if (page == null || getVisibility() != VISIBLE) {
            return null;
        }
        // Where boxes overlap, the first box in page order that contains the point wins.
        for (ReplicaPageBox box : boxes) {
            if (boxRect(box).contains(point.x, point.y)) {
                return box;
            }
        }
        return null;
    }

    /** Shows all article and link boxes for a moment. */
    public void flashAllBoxViews() {
        flash(boxes);
    }

    /** Shows for a moment the boxes that lead where the box does (the same article or link). */
    public void flashBoxesRelatedToBox(ReplicaPageBox box) {
        List<ReplicaPageBox> related = new ArrayList<>();
        for (ReplicaPageBox other : boxes) {
            // Boxes count as related when their type values are equal. This includes the given box
            // itself when it is in boxes.
            if (other.getType().equals(box.getType())) {
                related.add(other);
            }
        }
        flash(related);
    }

    private void flash(List<ReplicaPageBox> flashed) {
        // Restarts the timer: a second flash within 600 ms replaces the first and lasts a full 600
        // ms from now.
        removeCallbacks(endFlash);
        flashingBoxes = flashed;
        invalidate();
        postDelayed(endFlash, FLASH_MS);
    }

    private RectF boxRect(ReplicaPageBox box) {
        // Box values are fractions of the padded content area. In a 400 px wide view with 20 px
        // padding on each side and left 0.25, the box starts at 20 + 0.25 × 360 = 110 px.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft() + (float) box.getLeft() * width;
        float top = getPaddingTop() + (float) box.getTop() * height;
        return new RectF(left, top, left + (float) box.getWidth() * width, top + (float) box.getHeight() * height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int naturalWidth = bitmap == null ? DEFAULT_WIDTH : bitmap.getWidth();
        int naturalHeight = bitmap == null ? DEFAULT_HEIGHT : bitmap.getHeight();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // With unbounded height, the view takes its natural size plus padding: 400x600 before the
        // image is decoded.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(naturalWidth + horizontalPadding, naturalHeight + verticalPadding);
            return;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The width follows the image's aspect ratio at the given height. A 1000x1500 image in a
        // 900 px tall view with no padding gets 900 × 1000 / 1500 = 600 px.
        int width = (int) Math.round((height - verticalPadding) * (double) naturalWidth / naturalHeight) + horizontalPadding;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // A bounded width caps the result. The height stays as given, so the content area's
            // ratio can then differ from the image's.
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF content = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        if (bitmap == null) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(content, paint);
        } else {
            // The whole bitmap is scaled into the padded content area.
            canvas.drawBitmap(bitmap, null, content, null);
        }
        // Search hits are drawn over the image and under the article boxes; both colours come from
        // resources.
        paint.setColor(searchBoxColor);
        for (ReplicaPageBox box : searchBoxes) {
            canvas.drawRect(boxRect(box), paint);
        }
        paint.setColor(articleBoxColor);
        // While article boxes are visible they are all drawn, so a flash adds nothing to what is
        // shown.
        for (ReplicaPageBox box : articleBoxesVisible ? boxes : flashingBoxes) {
            canvas.drawRect(boxRect(box), paint);
        }
    }
}
