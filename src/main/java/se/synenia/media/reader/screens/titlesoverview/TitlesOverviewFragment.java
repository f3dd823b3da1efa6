/*
 * Builds the titles tab in code as a scrollable column, with a titles list above an issues list.
 * Each onCreateView requests the title list again. Tapping a title stores its id, reports it to
 * Analytics and loads up to twenty issues of that title, which are cached in IssueInfoCache and
 * listed. Tapping an issue pushes its identifier on the activity-scoped StartPageViewModel's
 * openIssueFlow, the same path the start page uses to open issues. Requests are bound to the
 * fragment's AutoDispose scope, and their errors are ignored.
 */
package se.synenia.media.reader.screens.titlesoverview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.util.Collections;
import java.util.List;

import autodispose2.AutoDispose;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.reporting.Analytics;
import se.synenia.media.reader.screens.startpage.StartPageViewModel;
import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * The titles tab: the titles the server lists, one line each, and under them the issues of the
 * title that was last opened, newest first; a tap on an issue opens it as the start page does.
 */
public class TitlesOverviewFragment extends BaseFragment {

    private static final int ISSUE_COUNT = 20;

    /**
     * -1 means no title is open; the field outlives the view, so a recreated view reloads that
     * title's issues.
     */
    private int openTitleId = -1;
    private LinearLayout titles;
    private LinearLayout issues;

    public static TitlesOverviewFragment newInstance() {
        return new TitlesOverviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.VERTICAL);
        issues = new LinearLayout(context);
        issues.setOrientation(LinearLayout.VERTICAL);
        root.addView(titles);
        root.addView(issues);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(root);

        RepositoryFactory.INSTANCE.obtainRepo().requestTitles(new TitlesRequestParams(0))
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(scope))
                .subscribe(result -> showTitles(result.getData()), error -> { });
        // Runs after the views exist, because showIssues writes into issues.
        if (openTitleId != -1) {
            showIssues(openTitleId);
        }
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.INSTANCE.sendTitlesOverviewOpen();
    }

    public void launchOpenTitle(int titleId) {
        openTitleId = titleId;
        Analytics.INSTANCE.sendTitleOpen(getContext(), titleId);
        // Before onCreateView has run, the id is only stored, and the issues load once the view is
        // built.
        if (issues != null) {
            showIssues(titleId);
        }
    }

    public int getOpenTitleId() {
        return openTitleId;
    }

    private void showTitles(List<Title> list) {
        // Clearing first stops repeated loads from duplicating lines; null data leaves the list
        // empty.
        titles.removeAllViews();
        if (list != null) {
            for (Title title : list) {
                addLine(titles, title.getName(), v -> launchOpenTitle(title.getId()));
            }
        }
    }

    private void showIssues(int titleId) {
        // Taken from the activity's ViewModelProvider so that taps reach the same instance the
        // activity and the start page tab use.
        StartPageViewModel viewModel = new ViewModelProvider(requireActivity()).get(StartPageViewModel.class);
        RepositoryFactory.INSTANCE.obtainRepo().requestIssueCollection(Collections.singletonList(titleId), ISSUE_COUNT, 0, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(scope))
                .subscribe(result -> {
                    // Old issues are cleared on any result, even one without data; an error leaves
                    // the previous lines in place.
                    issues.removeAllViews();
                    if (result.getData() == null) {
                        return;
                    }
                    // Cached before the lines are built, so the issues are in IssueInfoCache by
                    // the time one can be tapped.
                    IssueInfoCache.putAll(result.getData().getIssues());
                    for (IssueInfo issue : result.getData().getIssues()) {
                        addLine(issues, issue.getName() + " · " + issue.getPublicationDate(),
                                v -> viewModel.openIssueFlow.onNext(issue.getIdentifier()));
                    }
                }, error -> { });
    }

    private static void addLine(LinearLayout lines, String text, View.OnClickListener onClick) {
        // 8 density-independent pixels converted to pixels, as in the settings tab.
        int padding = (int) (8 * lines.getResources().getDisplayMetrics().density);
        TextView line = new TextView(lines.getContext());
        line.setText(text);
        line.setPadding(padding, padding, padding, padding);
        line.setOnClickListener(onClick);
        lines.addView(line);
    }
}
