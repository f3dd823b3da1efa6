package se.synenia.media.reader.screens.titlesoverview;

import se.synenia.media.reader.screens.startpage.TabLabelFragment;

/**
 * The titles tab: its label, and the title that was last asked to open.
 */
public class TitlesOverviewFragment extends TabLabelFragment {

    private int openTitleId = -1;

    public static TitlesOverviewFragment newInstance(String label) {
        return withLabel(new TitlesOverviewFragment(), label);
    }

    public void launchOpenTitle(int titleId) {
        openTitleId = titleId;
    }

    public int getOpenTitleId() {
        return openTitleId;
    }
}
