/*
 * Builds a bottom-sheet date picker whose settings travel as fragment arguments. Builder writes
 * optional dates as ISO text (LocalDate.toString) and a title resource id into a Bundle, and build
 * hands a copy of it to a new dialog. onCreateView reads those arguments back through date(),
 * bounds the picker, picks the opening date and wires two buttons. OK reports the picker's date
 * and clear reports only that the choice was cleared; both then dismiss, even when no listener is
 * set.
 */
package se.synenia.media.reader.screens.archive.datepickerdialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.joda.time.LocalDate;

import se.synenia.media.reader.R;

/**
 * A bottom sheet to pick one date between a start and an end, or to clear it. Its settings are
 * kept in the arguments; its listeners are not, so the host sets them again after recreation.
 */
public class DatePickerBottomDialog extends BottomSheetDialogFragment {

    /**
     * Bundle keys shared by Builder and onCreateView; the three date keys hold ISO text, and a
     * missing key means "not set".
     */
    private static final String ARG_SELECTED = "selected";
    private static final String ARG_START = "start";
    private static final String ARG_END = "end";
    private static final String ARG_TITLE = "title";

    public interface DatePickListener {
        void onDatePicked(LocalDate date);
    }

    public interface ClearListener {
        void onClear();
    }

    private DatePickListener datePickListener;
    private ClearListener clearListener;

    public void setDatePickListener(DatePickListener listener) {
        this.datePickListener = listener;
    }

    public void setClearListener(ClearListener listener) {
        this.clearListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_archive_date_picker, container, false);
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.date_picker_title)).setText(args.getInt(ARG_TITLE));
        DatePicker picker = view.findViewById(R.id.date_picker);
        LocalDate start = date(args, ARG_START);
        LocalDate end = date(args, ARG_END);
        if (start != null) {
            // toDate() gives midnight of that day in the default time zone, and getTime() turns it
            // into the epoch milliseconds DatePicker takes for its bounds.
            picker.setMinDate(start.toDate().getTime());
        }
        if (end != null) {
            picker.setMaxDate(end.toDate().getTime());
        }
        // With no selected date, the picker opens on the end date if there is one, or else today;
        // for example, with end 2020-05-31 and no selection it opens on 31 May 2020.
        LocalDate selected = date(args, ARG_SELECTED);
        if (selected == null) {
            selected = end != null ? end : LocalDate.now();
        }
        picker.updateDate(selected.getYear(), selected.getMonthOfYear() - 1, selected.getDayOfMonth());
        view.findViewById(R.id.date_picker_ok).setOnClickListener(v -> {
            if (datePickListener != null) {
                datePickListener.onDatePicked(new LocalDate(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
            }
            dismiss();
        });
        view.findViewById(R.id.date_picker_clear).setOnClickListener(v -> {
            if (clearListener != null) {
                clearListener.onClear();
            }
            dismiss();
        });
        return view;
    }

    /**
     * Returns null when the key was never set, which onCreateView treats as no bound or no
     * selection; otherwise it parses the ISO text written by Builder.
     */
    private static LocalDate date(Bundle args, String key) {
        String value = args.getString(key);
        return value == null ? null : LocalDate.parse(value);
    }

    /**
     * Each date setter calls toString() on its argument, so passing null throws; to leave a date
     * unset, skip its setter. Calling a setter twice keeps the last value.
     */
    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder setSelectedDate(LocalDate date) {
            args.putString(ARG_SELECTED, date.toString());
            return this;
        }

        public Builder setStart(LocalDate date) {
            args.putString(ARG_START, date.toString());
            return this;
        }

        public Builder setEnd(LocalDate date) {
            args.putString(ARG_END, date.toString());
            return this;
        }

        public Builder setTitleText(int titleRes) {
            args.putInt(ARG_TITLE, titleRes);
            return this;
        }

        public DatePickerBottomDialog build() {
            DatePickerBottomDialog dialog = new DatePickerBottomDialog();
            // The copy means later Builder calls cannot change the arguments of a dialog that has
            // already been built.
            dialog.setArguments(new Bundle(args));
            return dialog;
        }
    }
}
