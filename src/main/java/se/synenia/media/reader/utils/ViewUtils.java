/*
 * Static geometry helpers: fitting an aspect ratio into a box, forcing a view to lay out again,
 * and mapping a point from an ancestor view's coordinates down to a descendant's.
 */
package se.synenia.media.reader.utils;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

/** Geometry helpers for views. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** A point with double coordinates. */
    public static class Point {
        public double x;
        public double y;

        public Point(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    /** A width and height. */
    public static class Size {
        public final double width;
        public final double height;

        Size(double width, double height) {
            this.width = width;
            this.height = height;
        }
    }

    /** The largest box of the given aspect ratio (width / height) inside width x height. */
    public static Size fit(int width, int height, double aspect) {
        // Width-limited when the box is narrower than the ratio needs: fit(600, 1000, 1.0) gives
        // 600 x 600, while fit(1000, 1000, 0.75) gives 750 x 1000.
        if (width < height * aspect) {
            return new Size(width, width / aspect);
        }
        return new Size(height * aspect, height);
    }

    /** Has the view measured and laid out again, e.g. after its text changed width. */
    public static void enforeReLayout(View view) {
        view.requestLayout();
        view.invalidate();
    }

    /**
     * Maps a point (in place) from the ancestor's coordinates into the descendant's, through
     * each view's position, its parent's scroll and its transform (scale, translation).
     */
    public static void toDescendantCoords(float[] xy, View ancestor, View descendant) {
        // If ancestor is not above descendant, the walk stops at the top of the hierarchy instead.
        if (descendant == ancestor) {
            return;
        }
        ViewParent parent = descendant.getParent();
        if (parent instanceof View) {
            // The parent is mapped first, so the point is in the parent's coordinates before this
            // view's offset and transform apply.
            toDescendantCoords(xy, ancestor, (View) parent);
            View parentView = (View) parent;
            xy[0] += parentView.getScrollX() - descendant.getLeft();
            xy[1] += parentView.getScrollY() - descendant.getTop();
        }
        Matrix matrix = descendant.getMatrix();
        // The inverse matrix undoes the view's scale and translation around its pivot; identity
        // matrices are skipped.
        if (!matrix.isIdentity()) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            inverse.mapPoints(xy);
        }
    }
}
