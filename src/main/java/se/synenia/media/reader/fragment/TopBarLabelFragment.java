/*
 * Stores an optional label in the fragment's arguments and reads it back, falling back to a string
 * resource.
 */
package se.synenia.media.reader.fragment;

import android.os.Bundle;

/**
 * A tab page with a label in its top bar: the label given when the tab was made, else the page's
 * own string. The label is kept in the arguments, so it outlives recreation.
 */
public class TopBarLabelFragment extends BaseFragment {

    private static final String ARG_LABEL = "top_bar_label";

    public void setLabelParam(String labelParam) {
        // Reusing the existing arguments keeps their other keys. Call this before the fragment's
        // state is saved, because setArguments then throws.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putString(ARG_LABEL, labelParam);
        setArguments(args);
    }

    public CharSequence getFragmentLabel(int stringRes) {
        String label = getArguments() != null ? getArguments().getString(ARG_LABEL) : null;
        // An empty label counts as none: with "" or no arguments at all, getString(stringRes) is
        // returned.
        return label != null && !label.isEmpty() ? label : getString(stringRes);
    }
}
