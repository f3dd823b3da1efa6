/*
 * Builds a horizontal row of insert columns for one pager item: one column for each of its two
 * attachment lists that has entries, each taking an equal share of the width. The item is held in
 * a field that newInstance sets.
 */
package se.synenia.media.reader.replica;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import se.synenia.domain.model.InsertIssue;
import se.synenia.media.reader.adapter.ReplicaAdapter;
import se.synenia.media.reader.fragment.BaseFragment;

/** A pager item of inserts: one column of them per page, two side by side as a spread. */
public class ReplicaAttachmentsFragment extends BaseFragment {

    private ReplicaAdapter.Item item = null;

    public static ReplicaAttachmentsFragment newInstance(ReplicaAdapter.Item item, int offset, boolean singlePageMode) {
        ReplicaAttachmentsFragment fragment = new ReplicaAttachmentsFragment();
        fragment.item = item;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        // With no item, or a host that is not a ReplicaActivity, an empty row is returned, because
        // the columns need that activity.
        if (item == null || !(getActivity() instanceof ReplicaActivity)) {
            return root;
        }
        // The two lists are shown left then right. An empty list adds no column, so a single
        // non-empty list fills the whole width.
        for (List<InsertIssue> inserts : new List[] {item.getAttachments1(), item.getAttachments2()}) {
            if (!inserts.isEmpty()) {
                ReplicaAttachmentsView column = new ReplicaAttachmentsView(inflater.getContext());
                column.setAttachments((ReplicaActivity) getActivity(), item.getContextIssueIdentifier(), inserts);
                // Width 0 with weight 1 splits the row evenly among the columns that were added.
                root.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
        }
        return root;
    }
}
