package se.synenia.media.reader.screens.usertitlepicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import se.synenia.domain.model.Title;
import se.synenia.media.reader.database.TitleCache;

/**
 * Lists the titles the user may pick from.
 */
public class UserTitlePickerDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        for (Title title : TitleCache.getTitles()) {
            TextView item = new TextView(inflater.getContext());
            item.setText(title.getName());
            item.setPadding(32, 32, 32, 32);
            list.addView(item);
        }
        return list;
    }
}
