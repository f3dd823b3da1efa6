/*
 * Shows the archive's filters as a RecyclerView list and turns taps into a stream of filter ids.
 * setItems stores a copy of the given FilterItems, and onBindViewHolder maps each item's label,
 * value, placeholder, colour and enabled flag onto the cell's views. Taps on enabled cells are
 * pushed into a PublishSubject, which outsiders see only as itemClickStream. FilterItems are
 * immutable and made through their Builder, which defaults to enabled and to the archive filter
 * text colour. setItems does not notify the adapter, so the caller must trigger a refresh
 * afterwards.
 */
package se.synenia.media.reader.screens.archive.filteradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import se.synenia.media.reader.R;

/** The archive's filter bar: one cell per filter, with its label and value. */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    /**
     * A PublishSubject does not replay, so a subscriber only gets the clicks made after it
     * subscribes.
     */
    private final PublishSubject<Integer> clicks = PublishSubject.create();
    /** The id of each enabled item that is clicked (not its position, which shifts). */
    public final Observable<Integer> itemClickStream = clicks;
    /**
     * Held as a copy, so later changes to the caller's list do not reach the adapter until
     * setItems is called again.
     */
    private List<FilterItem> items = new ArrayList<>();

    public void setItems(List<FilterItem> items) {
        this.items = new ArrayList<>(items);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_archive_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FilterItem item = items.get(position);
        holder.label.setText(item.label);
        holder.label.setTextColor(item.textColor);
        // An empty string counts as no value. With no value the placeholder is shown dimmed to
        // half alpha, and with neither a value nor a placeholder the value view is removed (GONE).
        boolean hasValue = item.value != null && !item.value.isEmpty();
        holder.value.setVisibility(hasValue || item.placeholder != null ? View.VISIBLE : View.GONE);
        holder.value.setText(hasValue ? item.value : item.placeholder);
        holder.value.setAlpha(hasValue ? 1f : 0.5f);
        holder.itemView.setEnabled(item.enabled);
        // Holders are recycled, so the listener is set again on every bind; a disabled item gets
        // null so it cannot keep the previous item's listener. The id is captured at bind time.
        holder.itemView.setOnClickListener(item.enabled ? v -> clicks.onNext(item.id) : null);
        // setOnClickListener(null) does not turn clickable off, and a non-null listener turns it
        // on, so clickable is set explicitly to match enabled.
        holder.itemView.setClickable(item.enabled);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the two TextView lookups so each bind does not search the layout again.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView value;

        ViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.filter_label);
            value = view.findViewById(R.id.filter_value);
        }
    }

    /** One filter cell; the placeholder shows while the value is empty. */
    public static final class FilterItem {
        public final int id;
        public final String label;
        public final String value;
        public final String placeholder;
        public final int textColor;
        public final boolean enabled;

        FilterItem(Builder builder) {
            id = builder.id;
            label = builder.label;
            value = builder.value;
            placeholder = builder.placeholder;
            textColor = builder.textColor;
            enabled = builder.enabled;
        }

        public static final class Builder {
            private final int id;
            private String label;
            private String value;
            private String placeholder;
            private int textColor;
            /**
             * Items are enabled unless setEnabled(false) is called.
             */
            private boolean enabled = true;

            /**
             * The context is used only to resolve the default text colour; the id is fixed here
             * and cannot be changed later.
             */
            public Builder(Context context, int id) {
                this.id = id;
                this.textColor = ContextCompat.getColor(context, R.color.archive_filter_text);
            }

            public Builder setLabel(String label) {
                this.label = label;
                return this;
            }

            public Builder setValue(String value) {
                this.value = value;
                return this;
            }

            public Builder setPlaceholder(String placeholder) {
                this.placeholder = placeholder;
                return this;
            }

            /**
             * Takes a resolved colour int, not a colour resource id.
             */
            public Builder setTextColor(int textColor) {
                this.textColor = textColor;
                return this;
            }

            public Builder setEnabled(boolean enabled) {
                this.enabled = enabled;
                return this;
            }

            public FilterItem build() {
                return new FilterItem(this);
            }
        }
    }
}
