/*
 * Builds a white column of check boxes, one per cached title, each checked when the title's id is
 * among the user's stored title ids. Each toggle adds or removes the id in one working set, and
 * only the OK button hands that set to Preferences.setUserTitleIds. The ids are stored before
 * onTitlePickerClosed is called, so the activity already sees the new selection, and dismiss comes
 * last.
 */
package se.synenia.media.reader.screens.usertitlepicker;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import java.util.Set;

import se.synenia.domain.model.Title;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.utils.Preferences;

/**
 * Lists the titles the user may pick from, the user's titles checked; OK stores the checked ones
 * as the user's titles, closes the picker and tells the start page.
 */
public class UserTitlePickerDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        Set<Integer> picked = Preferences.getUserTitleIds();
        // Lists every title in TitleCache, not only those the user has picked; an empty cache
        // shows just the OK button.
        for (Title title : TitleCache.getTitles()) {
            CheckBox item = new CheckBox(inflater.getContext());
            item.setText(title.getName());
            item.setPadding(32, 32, 32, 32);
            item.setChecked(picked.contains(title.getId()));
            item.setOnCheckedChangeListener((view, checked) -> {
                if (checked) {
                    picked.add(title.getId());
                } else {
                    picked.remove(title.getId());
                }
            });
            list.addView(item);
        }
        Button done = new Button(inflater.getContext());
        done.setText(android.R.string.ok);
        // Requires the host to be a StartPageActivity, since the handler casts the activity to
        // that class.
        done.setOnClickListener(view -> {
            Preferences.setUserTitleIds(picked);
            ((StartPageActivity) requireActivity()).onTitlePickerClosed();
            dismiss();
        });
        list.addView(done);
        return list;
    }
}
