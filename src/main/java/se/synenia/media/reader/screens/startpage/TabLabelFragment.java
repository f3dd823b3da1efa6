/*
 * Shows a centred text holding the label stored in its arguments. newInstance and the generic
 * withLabel put the label there so it comes back when the framework recreates the fragment, and
 * subclasses can reuse withLabel with their own type.
 */
package se.synenia.media.reader.screens.startpage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import se.synenia.media.reader.fragment.BaseFragment;

/**
 * A tab page that shows its tab's label (for tab types without a screen of their own).
 */
public class TabLabelFragment extends BaseFragment {

    private static final String ARG_LABEL = "label";

    public static TabLabelFragment newInstance(String label) {
        return withLabel(new TabLabelFragment(), label);
    }

    protected static <T extends TabLabelFragment> T withLabel(T fragment, String label) {
        Bundle args = new Bundle();
        args.putString(ARG_LABEL, label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView label = new TextView(inflater.getContext());
        label.setGravity(Gravity.CENTER);
        // The size is in scaled pixels.
        label.setTextSize(20);
        // Missing arguments leave the text empty rather than causing a failure.
        label.setText(getArguments() != null ? getArguments().getString(ARG_LABEL) : null);
        return label;
    }
}
