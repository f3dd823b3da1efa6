/*
 * Shows onboarding as a single TextView reading "page / total", and a tap moves to the next page.
 * Both moving methods can also be called from outside; stepping past the last page calls
 * doneButtonClickListener, which asks a hosting StartPageActivity to remove this fragment. The
 * page index lives in a field, not in saved state.
 */
package se.synenia.media.reader.screens.instructions;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import se.synenia.media.reader.activity.StartPageActivity;

/**
 * The onboarding pages, stepped forward and back; done hands back to the start page.
 */
public class InstructionsFragment extends Fragment {

    /**
     * The number of pages; page runs from 0 to PAGES - 1.
     */
    private static final int PAGES = 3;
    private int page = 0;
    private TextView pageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageView = new TextView(inflater.getContext());
        pageView.setGravity(Gravity.CENTER);
        pageView.setBackgroundColor(Color.WHITE);
        pageView.setOnClickListener(v -> moveToNextPage());
        showPage();
        return pageView;
    }

    private void showPage() {
        // The guard lets the page be moved before the view exists; the stored index still changes
        // and is shown once onCreateView runs.
        if (pageView != null) {
            // Shows the index counted from 1, so page 0 reads "1 / 3".
            pageView.setText((page + 1) + " / " + PAGES);
        }
    }

    public int getPage() {
        return page;
    }

    public void moveToNextPage() {
        // On the last page (index 2), one more step finishes the onboarding instead of moving.
        if (page < PAGES - 1) {
            page++;
            showPage();
        } else {
            doneButtonClickListener();
        }
    }

    public void moveToPreviousPage() {
        // Does nothing on the first page.
        if (page > 0) {
            page--;
            showPage();
        }
    }

    public void doneButtonClickListener() {
        // When hosted by any other activity, or when detached (getActivity() is null, so
        // instanceof is false), finishing does nothing.
        if (getActivity() instanceof StartPageActivity) {
            ((StartPageActivity) getActivity()).startRemoveInstructionsFragmentFlow();
        }
    }
}
