/*
 * Builds the title chooser at runtime from the activity-scoped ArchiveViewModel, which provides
 * both the list of titles and the current filters. There is one CheckBox or RadioButton per title,
 * tagged with the title id and pre-checked from the current filter's enabled titles. On OK the
 * checked tags are collected in the order they appear in the list, passed to the view model's
 * selectTitles, then to the listener, and the sheet is dismissed. The listener is a plain field,
 * so it is lost if the fragment is recreated.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.Title;
import se.synenia.media.reader.R;
import se.synenia.media.reader.screens.archive.ArchiveViewModel;

/**
 * A bottom sheet to choose the titles the archive searches: the titles shown in the archive, or
 * with "filtermode" 2 only the searchable ones; one title or many ("singleTitleSelection").
 * The choice goes to the archive's view model, then to the listener.
 */
public class ArchiveTitleFilterFragment extends BottomSheetDialogFragment {

    /**
     * Values for the "filtermode" argument; any value other than FILTER_MODE_SEARCHABLE, including
     * a missing key (which reads as FILTER_MODE_ARCHIVE), lists the archive titles.
     */
    public static final int FILTER_MODE_ARCHIVE = 1;
    public static final int FILTER_MODE_SEARCHABLE = 2;

    public interface TitlesSelectListener {
        void onTitlesSelected(List<Integer> titleIds);
    }

    private TitlesSelectListener titlesSelectListener;

    /**
     * Scans only the buttons built so far; single mode uses it so later titles are not pre-checked
     * once one is.
     */
    private static boolean anyChecked(List<CompoundButton> buttons) {
        for (CompoundButton button : buttons) {
            if (button.isChecked()) {
                return true;
            }
        }
        return false;
    }

    public void setTitlesSelectListener(TitlesSelectListener listener) {
        this.titlesSelectListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_archive_titles, container, false);
        // Taken from the activity's ViewModelProvider, so this is the same ArchiveViewModel
        // instance the activity's other fragments get.
        ArchiveViewModel viewModel = new ViewModelProvider(requireActivity()).get(ArchiveViewModel.class);
        Bundle args = requireArguments();
        // A missing key reads as false, which gives checkboxes that allow many titles.
        boolean single = args.getBoolean("singleTitleSelection");
        List<Title> titles = viewModel.getArchiveTitles(args.getInt("filtermode", FILTER_MODE_ARCHIVE) == FILTER_MODE_SEARCHABLE);
        // For example, in single mode, if this list holds the ids of the second and third titles,
        // only the second title's button starts checked.
        List<Integer> enabled = viewModel.getCurrentFilters().titles.getEnabledTitles();
        LinearLayout list = view.findViewById(R.id.title_filter_list);
        List<CompoundButton> buttons = new ArrayList<>();
        for (Title title : titles) {
            // The RadioButtons are added to a plain LinearLayout, not a RadioGroup, so in single
            // mode only the click listener below keeps them exclusive.
            CompoundButton button = single ? new RadioButton(getContext()) : new CheckBox(getContext());
            button.setText(title.getName());
            // The title id is stored as the tag and cast back to Integer when OK is pressed.
            button.setTag(title.getId());
            // With one title at a time, only the first chosen one is checked.
            button.setChecked(enabled.contains(title.getId()) && !(single && anyChecked(buttons)));
            if (single) {
                // One title at a time: checking one unchecks the others.
                button.setOnClickListener(v -> {
                    for (CompoundButton other : buttons) {
                        other.setChecked(other == v);
                    }
                });
            }
            buttons.add(button);
            list.addView(button);
        }
        view.findViewById(R.id.title_filter_ok).setOnClickListener(v -> {
            // Can be empty if nothing is checked; the empty list is still passed on.
            List<Integer> selected = new ArrayList<>();
            for (CompoundButton button : buttons) {
                if (button.isChecked()) {
                    selected.add((Integer) button.getTag());
                }
            }
            viewModel.selectTitles(selected);
            if (titlesSelectListener != null) {
                titlesSelectListener.onTitlesSelected(selected);
            }
            dismiss();
        });
        return view;
    }
}
