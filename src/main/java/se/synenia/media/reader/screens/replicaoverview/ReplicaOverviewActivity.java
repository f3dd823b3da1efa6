/*
 * Shows an issue's replica spreads as a grid for picking one. startActivity packs the issue
 * identifiers and the starting spread position into extras and launches for a result. onCreate
 * restores them through the base class's setState, from saved state if there is any, builds the
 * grid and marks the starting spread. The activity's selected field is shared with the inner
 * adapter, which reads it at bind time, and select() updates it and asks both the old and new rows
 * to rebind. Thumbnails load asynchronously through IssueDownloadService. Tapping a spread calls
 * choose(), which sets RESULT_OK and finishes.
 */
package se.synenia.media.reader.screens.replicaoverview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.databinding.ActivityReplicaOverviewBinding;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;

/**
 * A grid of an issue's spreads. The arrows move the marked spread, the label names its part, and
 * choosing a spread returns it (id, first page number and issue) to the replica reader.
 */
public class ReplicaOverviewActivity extends ReadingModeActivity {

    /**
     * Used both for the launch extras and for saved state, so onCreate reads the position the same
     * way whichever bundle it gets.
     */
    private static final String ARG_SPREAD_POSITION = "arg_spread_position";
    /**
     * The caller matches this request code to recognise the result.
     */
    public static final int REQUEST_CODE = 2;

    private ActivityReplicaOverviewBinding binding;
    private SpreadAdapter adapter;
    private int selected = 0;

    public static void startActivity(Activity activity, Issue contextIssue, Issue issue, int spreadPosition) {
        Intent intent = new Intent(activity, ReplicaOverviewActivity.class);
        Bundle args = new Bundle();
        // contextIssue may be null and is passed on as a null identifier; issue must not be null.
        IssueContainer.putExtras(args, contextIssue == null ? null : contextIssue.getIdentifier(), issue.getIdentifier());
        args.putInt(ARG_SPREAD_POSITION, spreadPosition);
        // replaceExtras drops any extras the intent already had in favour of this bundle.
        intent.replaceExtras(args);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the launch extras, so after recreation the position saved in
        // onSaveInstanceState is used.
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        setState(state);
        // Finishes without building any views when there is no issue or no state.
        if (getIssue() == null || state == null) {
            finish();
            return;
        }
        binding = ActivityReplicaOverviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Fits one column per 160dp of width, with at least 2 columns; for example, 360dp gives 2
        // columns and 800dp gives 5.
        int columns = Math.max(2, getResources().getConfiguration().screenWidthDp / 160);
        binding.replicaOverviewRecyclerview.setLayoutManager(new GridLayoutManager(this, columns));
        adapter = new SpreadAdapter(getIssue());
        binding.replicaOverviewRecyclerview.setAdapter(adapter);
        binding.backButton.setOnClickListener(v -> finish());
        // The arrows pass an unclamped position; select() clamps it, so pressing past either end
        // leaves the mark where it is.
        binding.prevSpreadView.setOnClickListener(v -> select(selected - 1));
        binding.nextSpreadView.setOnClickListener(v -> select(selected + 1));
        // Called only after the adapter is attached, because select() reads its item count.
        select(state.getInt(ARG_SPREAD_POSITION, 0));
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_SPREAD_POSITION, selected);
    }

    /** Marks the spread (within the issue's), shows it and names its part. */
    private void select(int position) {
        int count = adapter.getItemCount();
        // With no spreads, nothing is marked and the label is left unset.
        if (count == 0) {
            return;
        }
        int previous = selected;
        // Clamps to the valid range; for example, with 10 spreads, 12 becomes 9 and -1 becomes 0.
        selected = Math.max(0, Math.min(count - 1, position));
        // Both the old and the new row are rebound so the mark moves; if they are the same, that
        // row is simply notified twice.
        adapter.notifyItemChanged(previous);
        adapter.notifyItemChanged(selected);
        binding.replicaOverviewRecyclerview.scrollToPosition(selected);
        ReplicaSpread spread = getIssue().getReplicaSpreadByPosition(selected);
        // A spread with no part shows an empty label.
        binding.partNameLabel.setText(spread.getPart() == null ? "" : spread.getPart().getName());
    }

    private void choose(ReplicaSpread spread) {
        Intent result = new Intent();
        // The "pageId" extra carries the spread's first page number.
        result.putExtra("spreadId", spread.getId());
        result.putExtra("pageId", spread.getFirstPageNumber());
        result.putExtra("IssueIdentifier", getIssue().getIdentifier());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * A non-static inner class, so binding can read the activity's selected field.
     */
    private final class SpreadAdapter extends RecyclerView.Adapter<SpreadHolder> {
        private final Issue issue;

        SpreadAdapter(Issue issue) {
            this.issue = issue;
        }

        @NonNull
        @Override
        public SpreadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SpreadHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_replica_overview_spread, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SpreadHolder holder, int position) {
            ReplicaSpread spread = issue.getReplicaSpreadByPosition(position);
            holder.bind(issue, spread, position == selected);
            // A tap chooses the spread whether or not it is marked; the arrows only move the mark.
            holder.itemView.setOnClickListener(v -> choose(spread));
        }

        @Override
        public int getItemCount() {
            return issue.getReplicaSpreads().size();
        }
    }

    private final class SpreadHolder extends RecyclerView.ViewHolder {
        private final View pages;
        private final ImageView left;
        private final ImageView right;
        private final TextView label;

        SpreadHolder(View itemView) {
            super(itemView);
            pages = itemView.findViewById(R.id.overview_spread_pages);
            left = itemView.findViewById(R.id.overview_left_page);
            right = itemView.findViewById(R.id.overview_right_page);
            label = itemView.findViewById(R.id.overview_page_label);
        }

        void bind(Issue issue, ReplicaSpread spread, boolean marked) {
            pages.setBackgroundColor(marked ? getColor(R.color.replica_selected) : Color.TRANSPARENT);
            // A spread without a right page shows only its left image.
            right.setVisibility(spread.getRightPage() == null ? View.GONE : View.VISIBLE);
            // Clears both images before loading, so a recycled holder does not briefly show a
            // previous spread's pages.
            left.setImageDrawable(null);
            right.setImageDrawable(null);
            int first = spread.getFirstPageNumber();
            int last = spread.getLastPageNumber();
            // A first page number below 0 shows the advert label; otherwise a single page shows
            // its number and two pages show a range, so pages 4 and 5 show "4-5" and a lone page 1
            // shows "1".
            label.setText(first < 0 ? getString(R.string.replica_page_advert_label)
                    : getString(R.string.pagenum_format, first == last ? Integer.toString(first) : first + "-" + last));
            // The callback receives one media item at a time; each call tries both pages, and
            // show() sets only the page whose image matches that media.
            IssueDownloadService.downloadReplicaSpread(issue, spread, false, media -> {
                show(left, spread.getLeftPage(), media);
                show(right, spread.getRightPage(), media);
            });
        }

        private void show(ImageView view, ReplicaPage page, Media media) {
            // Skips a missing page, such as an absent right page, and any media that belongs to
            // the other page.
            if (page != null && media.equals(page.getImageMedia())) {
                view.setImageBitmap(IssueDownloadService.decodeMedia(getIssue().getIdentifier(), media));
            }
        }
    }
}
