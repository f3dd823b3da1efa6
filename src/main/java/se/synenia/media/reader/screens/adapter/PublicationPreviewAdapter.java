/*
 * Turns a list of grid rows into views, and taps into action objects sent on Rx subjects. setItems
 * copies the list and redraws everything. Each row's view type comes from its class: previews use
 * one layout, while loading and error rows share a footer layout whose progress and error parts
 * are toggled. Opening and deleting go out on the actions stream, retry and my content on their
 * own streams. These are PublishSubjects, so taps made while nothing is subscribed are lost.
 */
package se.synenia.media.reader.screens.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.archive.ArchiveSearchEntry;
import se.synenia.media.reader.R;
import se.synenia.media.reader.screens.adapter.items.RemovableItem;
import se.synenia.media.reader.utils.DateUtils;

/**
 * The archive results grid: a tile per hit (its title, date and headline, tap to open, a button
 * to delete a downloaded one), then a full-width loading row or an error row with Retry and My content.
 */
public class PublicationPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PREVIEW = 0;
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_ERROR = 2;

    private final PublishSubject<PublicationPreviewActions> actions = PublishSubject.create();
    private final PublishSubject<PublicationPreviewActions.RetryClickAction> retries = PublishSubject.create();
    private final PublishSubject<PublicationPreviewActions.OpenMyContentClickAction> myContent = PublishSubject.create();
    /**
     * Exposed as Observables, so callers can subscribe but cannot emit.
     */
    public final Observable<PublicationPreviewActions.RetryClickAction> retryClickStream = retries;
    public final Observable<PublicationPreviewActions.OpenMyContentClickAction> myContentStream = myContent;
    private List<Item> items = new ArrayList<>();

    public Observable<PublicationPreviewActions> getActionStream() {
        return actions;
    }

    public void setItems(List<? extends Item> items) {
        // Copied, so later changes to the caller's list are not seen by the adapter.
        // notifyDataSetChanged rebinds every row.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The loading and error rows use the fixed ids -1 and -2. ArchiveViewModel numbers
        // previews from 0, so their ids never collide with these.
        return items.get(position).id;
    }

    @Override
    public int getItemViewType(int position) {
        Item item = items.get(position);
        // Any row that is neither a PreviewItem nor a LoadingItem is treated as an error row.
        return item instanceof PreviewItem ? TYPE_PREVIEW : item instanceof LoadingItem ? TYPE_LOADING : TYPE_ERROR;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Loading and error rows share one footer layout; onBindViewHolder decides which of its
        // parts shows.
        int layout = viewType == TYPE_PREVIEW ? R.layout.item_archive_preview : R.layout.item_archive_footer;
        // The holder caches nothing: views are looked up by id at each bind.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        Item item = items.get(position);
        if (item instanceof PreviewItem) {
            bindPreview(view, (PreviewItem) item);
            return;
        }
        // Footer rows span the whole width of the grid.
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
        }
        boolean error = item instanceof ErrorItem;
        // Both parts are set on every bind because holders are reused: a holder that showed the
        // error row may next show the loading row.
        view.findViewById(R.id.footer_progress).setVisibility(error ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.footer_error).setVisibility(error ? View.VISIBLE : View.GONE);
        if (error) {
            Button retry = view.findViewById(R.id.footer_retry);
            retry.setTextColor(((ErrorItem) item).retryTextColor);
            // Listeners are replaced on each bind, so a reused holder never keeps one from an
            // earlier row. Each tap emits a new action object.
            retry.setOnClickListener(v -> retries.onNext(new PublicationPreviewActions.RetryClickAction()));
            view.findViewById(R.id.footer_my_content).setOnClickListener(
                    v -> myContent.onNext(new PublicationPreviewActions.OpenMyContentClickAction()));
        }
    }

    private void bindPreview(View view, PreviewItem item) {
        // A missing title or issue leaves the title or date blank instead of failing; the headline
        // is set as given.
        ArchiveSearchEntry entry = item.entry;
        ((TextView) view.findViewById(R.id.preview_title)).setText(entry.getTitle() != null ? entry.getTitle().getName() : "");
        ((TextView) view.findViewById(R.id.preview_date)).setText(
                entry.getIssue() != null ? DateUtils.toMediumDateStamp(entry.getIssue().getPublicationDate()) : "");
        ((TextView) view.findViewById(R.id.preview_headline)).setText(entry.getHeadline());
        // The whole tile opens the hit. The action carries the PreviewItem, so the receiver gets
        // both the entry and its download state.
        view.setOnClickListener(v -> actions.onNext(new PublicationPreviewActions.OpenClickAction(item)));
        // Only a downloaded issue has a button: Delete.
        View delete = view.findViewById(R.id.preview_delete);
        delete.setVisibility(item.downloaded ? View.VISIBLE : View.GONE);
        // The listener is set even when the button is hidden; a hidden view gets no taps.
        delete.setOnClickListener(v -> actions.onNext(new PublicationPreviewActions.DeleteClickAction(item)));
    }

    /** A row of the grid, with its stable id. */
    public abstract static class Item {
        /**
         * Must be unique among the rows shown together; -1 and -2 are taken by the loading and
         * error rows.
         */
        public final long id;

        Item(long id) {
            this.id = id;
        }
    }

    /** One hit: an issue, or an article in it; downloaded tells whether it is on the device. */
    public static final class PreviewItem extends Item implements RemovableItem {
        public final ArchiveSearchEntry entry;
        public final boolean downloaded;

        public PreviewItem(long id, ArchiveSearchEntry entry, boolean downloaded) {
            super(id);
            this.entry = entry;
            this.downloaded = downloaded;
        }

        @Override
        public IssueIdentifier getIssueIdentifier() {
            // Needs the entry's title and issue to be non-null. ArchiveViewModel.onPage only
            // builds items for entries that have both.
            return new IssueIdentifier(entry.getTitle().getId(), entry.getIssue().getId());
        }
    }

    public static final class LoadingItem extends Item {
        public LoadingItem() {
            super(-1);
        }
    }

    public static final class ErrorItem extends Item {
        /**
         * Applied to the Retry button's text on each bind.
         */
        public final int retryTextColor;

        public ErrorItem(int retryTextColor) {
            super(-2);
            this.retryTextColor = retryTextColor;
        }
    }

    /** What a tap in the grid asks for. */
    public abstract static class PublicationPreviewActions {

        public static final class OpenClickAction extends PublicationPreviewActions {
            public final PreviewItem item;

            public OpenClickAction(PreviewItem item) {
                this.item = item;
            }
        }

        public static final class DeleteClickAction extends PublicationPreviewActions {
            /**
             * Typed as RemovableItem, so the receiver needs only the issue identifier.
             */
            private final RemovableItem item;

            public DeleteClickAction(RemovableItem item) {
                this.item = item;
            }

            public RemovableItem getItem() {
                return item;
            }
        }

        /**
         * Carries no data: the tap is the whole message.
         */
        public static final class RetryClickAction extends PublicationPreviewActions {
        }

        public static final class OpenMyContentClickAction extends PublicationPreviewActions {
        }
    }
}
