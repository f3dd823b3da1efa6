/*
 * Gives every grid cell the same inset on all four sides, so neighbouring cells are 12 dp apart
 * and the outer edge gets 6 dp.
 */
package se.synenia.media.reader.screens.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Spaces the cells of a grid evenly: half the gap on each side of every cell. */
public class GridItemWithPadding extends RecyclerView.ItemDecoration {

    private static final int HALF_GAP_DP = 6;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Converted from dp to pixels on each call: at density 2.0, 6 dp gives 12 px per side.
        int half = Math.round(HALF_GAP_DP * view.getResources().getDisplayMetrics().density);
        outRect.set(half, half, half, half);
    }
}
