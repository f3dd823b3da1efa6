/*
 * Start page tab of StartPageActivity, drawn by a StartPageView from data in activity-scoped view
 * models. onAttach stores the activity, onCreate then gets the view models and observes page data
 * and refresh events, and onCreateView and onViewCreated inflate the view and look up the title
 * picker views. onStart and onResume subscribe to view model streams and button clicks for as long
 * as scope allows. Missing-connection events clear the page and show an error view whose retry and
 * my-content actions call back into the activity.
 */
package se.synenia.media.reader.screens.startpage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.StartPageData;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.databinding.DialogConnectionErrorBinding;
import se.synenia.media.reader.databinding.FragmentStartPageBinding;
import se.synenia.media.reader.event.StartPageAskRemoveIssueEvent;
import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.job.DeleteOldStartPagesJob;
import se.synenia.media.reader.screens.ConnectionErrorViewUtil;
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;
import se.synenia.media.reader.screens.startpage.model.HomePageModel;
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerDialog;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.EventObserver;
import se.synenia.media.reader.utils.PrenlyDialogBuilder;
import se.synenia.media.reader.widget.startpage.StartPageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import autodispose2.AutoDispose;
import com.jakewharton.rxbinding4.view.RxView;
import kotlin.Unit;

import unnamed.Logger;
import unnamed.NoopDialogListener;

public class StartPageFragment extends BaseFragment {

    private static final String TAG = "StartPageFragment";

    /**
     * Set only when attached to a StartPageActivity and cleared in onDetach; code that needs it
     * goes through call() or checks for null.
     */
    private StartPageActivity activity;
    private StartPageView startPageView = null;
    private View userTitlePickerButton;
    private View buttonStartMargin;
    /**
     * Kept from onCreate and passed to startPageView.init on each update, so restored view state
     * is applied when data arrives later.
     */
    private Bundle savedInstanceState = null;
    private final IssueManager issueManager = PrenlyIssueManager.getInstance();
    private StartPageAdapter.OnStarPageFragmentContentScrolled onStarPageFragmentContentScrolled;
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;
    private StartPageViewModel startPageViewModel;
    private HomePageViewModel homePageViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof StartPageActivity) {
            activity = (StartPageActivity)context;
        } else {
            // The activity stays null here, so onCreate returns before it sets up any view model.
            Logger.e();
        }
    }

    /**
     * Opens the delete confirmation only once the view has been created.
     */
    public void onEventMainThread(StartPageAskRemoveIssueEvent event) {
        if (null != startPageView) {
            openRemoveIssueDialog(event.issueInfo);
        }
    }

    @Override
    public void onResume() {
        // An empty page, as left by a connection error, hides the error view and shows the refresh
        // indicator so the reload can be seen.
        if (null != startPageView && startPageView.getEntries().size() == 0) {
            hideConnectionErrorView();
            startPageView.showRefresh();
        }
        // Title picker clicks, throttled to one per three seconds
        // Only the first click passes. Further clicks within three seconds are dropped, so rapid
        // taps open a single picker dialog. The subscription is disposed with the fragment scope.
        RxView.clicks(userTitlePickerButton)
                .throttleFirst(3L, TimeUnit.SECONDS)
                .to(AutoDispose.autoDisposable(scope))
                .subscribe(value -> handleShowTitlePicker(value));
        super.onResume();
    }

    @Override
    @NotNull
    public CreationExtras getDefaultViewModelCreationExtras() {
        // View model factories get no creation extras from this fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onStart() {
        super.onStart();
        // showTitlePicker emits the Boolean that shows or hides the picker button; every emission
        // of reloadThumbnailsIfNeededFlow reloads thumbnails. Both end with scope.
        startPageViewModel.showTitlePicker().to(AutoDispose.autoDisposable(scope))
                .subscribe(value -> applyUserTitlePickerVisibility(value));
        startPageViewModel.reloadThumbnailsIfNeededFlow.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::handleThumbnailsReload);
    }

    @Deprecated
    @SuppressWarnings(value = {"UnusedDeclaration"})
    public void onEventMainThread(NoInternetConnectionEvent noInternetConnectionEvent) {
        // Stops the refresh indicator and empties the page before showing the error, so the next
        // onResume finds no entries and hides the error again.
        if (startPageView != null) {
            startPageView.viewRefreshed();
            startPageView.clearEntries();
            showConnectionErrorView(noInternetConnectionEvent.cause, binding.noInternetHolder);
        }
    }

    public interface ActivityVoidCallback {

        void run(StartPageActivity activity);

    }

    /**
     * Runs the callback only while attached; when detached it does nothing.
     */
    private void call(ActivityVoidCallback callback) {
        if (this.activity != null) callback.run(this.activity);
    }

    private void hideConnectionErrorView() {
        if (startPageView == null) return;

        // Posted to the main thread, as are the other view changes in this fragment.
        Dispatch.async.main(() -> {
            startPageView.findViewById(R.id.no_internet_holder).setVisibility(View.GONE);
        });
    }

    /**
     * Set in onCreateView; holds the scroll view and the error view holder.
     */
    FragmentStartPageBinding binding;

    private void setupConnectionErrorView(){
    }

    private void showConnectionErrorView(NoInternetCause cause, DialogConnectionErrorBinding binding) {
        // Skipped when the error view is already visible, so repeated events do not set it up
        // again.
        if (null != startPageView && binding.getRoot().getVisibility() != View.VISIBLE) {
            Dispatch.async.main(() -> {
                // Stays 0 when detached.
                int primaryColor = 0;
                if (activity != null) {
                    primaryColor = activity.getTabBarTintColor();
                }

                ConnectionErrorViewUtil.INSTANCE.displayConnectionErrorView(
                        cause,
                        binding,
                        this::openMyContent,
                        this::retryConnection,
                        primaryColor);
            });
        }
    }

    private void showTitlePickerDialog() {
        UserTitlePickerDialog dialog = new UserTitlePickerDialog();
        dialog.show(getChildFragmentManager(), "user_title");
    }

    /**
     * Asks the activity to fetch the app config again, passing true, and hides the error; new page
     * data then arrives through updateStartPage.
     */
    private void retryConnection(View view) {
        call(StartPageFragment::refreshAppConfig);
        hideConnectionErrorView();
    }

    private static void refreshAppConfig(StartPageActivity activity) {
        activity.fetchAppConfig(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;

        if (activity == null) { return; }

        // Scoped to the activity, so both view models are shared with it and outlive recreation of
        // this fragment.
        ViewModelProvider provider = new ViewModelProvider(activity);

        startPageViewModel = provider.get(StartPageViewModel.class);
        homePageViewModel = provider.get(HomePageViewModel.class);
        // Subscribes before the observers below are attached.
        homePageViewModel.subscribeForHomePageUiState();

        homePageViewModel.uiData().observe(
                this,
                this::updateStartPage
        );

        // Refresh events reach handleViewRefreshed through an EventObserver wrapper, only while
        // this fragment's lifecycle is active.
        homePageViewModel.uiEvents().observe(
                this,
                new EventObserver<>(this::handleViewRefreshed)
        );
    }

    public static StartPageFragment newInstance() {
        return new StartPageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentStartPageBinding.inflate(inflater, container, false);
        startPageView = binding.getRoot();

        // Reports the scroll position to the listener while resumed
        onScrollChangedListener = () -> {
            int y = binding.scrollView.getScrollY();

            // Reports are dropped while not resumed, and when no listener is set.
            if (onStarPageFragmentContentScrolled != null && isResumed()) {
                onStarPageFragmentContentScrolled.onScrolled(y);
            }
        };
        // Removed again in onDestroyView, so it does not outlive the view.
        binding.scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

        return startPageView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after onDestroyView; the field still refers to the root view that was inflated.
        startPageView.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (onScrollChangedListener != null) {
            binding.scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the activity makes call() a no-op from now on.
        startPageView.onDetach();
        activity = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view writes its own state; it comes back through savedInstanceState in onCreate and
        // is passed to init.
        startPageView.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupConnectionErrorView();
        // Both are used by onResume and applyUserTitlePickerVisibility, which therefore need
        // onViewCreated to have run.
        userTitlePickerButton = view.findViewById(R.id.user_title_picker_button);
        buttonStartMargin = view.findViewById(R.id.button_start_margin);
    }

    public void reloadThumbnailsIfNeeded() {
        startPageView.reloadThumbnailsIfNeeded();
    }

    public void setOnContentScrolledListener(StartPageAdapter.OnStarPageFragmentContentScrolled listener) {
        this.onStarPageFragmentContentScrolled = listener;
    }

    /**
     * Sets the startpage and related information.
     * @param homePageModel The updated data to be applied to the view.
     */
    public void updateStartPage(HomePageModel homePageModel) {
        // Updates that arrive before the view exists are ignored.
        if (startPageView != null) {
            // Stops the refresh indicator even when the model holds no page.
            startPageView.viewRefreshed();

            StartPageData startPageData = homePageModel.getStartPageData();
            String startPageChecksum = homePageModel.getStartPageChecksum();
            String titlesChecksum = homePageModel.getStartPageWithTitlesChecksum();

            // The page is built only with both data and its checksum; the titles checksum may
            // still be null.
            if (startPageData != null && startPageChecksum != null) {
                startPageView.init(startPageChecksum, titlesChecksum, startPageData, savedInstanceState, homePageModel.getUserPreferredTitle());

                // Given the current checksum, from which it knows which stored start page to keep.
                new DeleteOldStartPagesJob(startPageChecksum).execute();
            }
        }
    }

    private void applyUserTitlePickerVisibility(Boolean shouldShow) {
        // Shown: the margin becomes INVISIBLE and keeps its space next to the button. Hidden: both
        // are GONE and take no space.
        if (shouldShow) {
            userTitlePickerButton.setVisibility(View.VISIBLE);
            buttonStartMargin.setVisibility(View.INVISIBLE);
        } else {
            userTitlePickerButton.setVisibility(View.GONE);
            buttonStartMargin.setVisibility(View.GONE);
        }
    }

    /**
     * The emitted value is ignored; each emission reloads.
     */
    private void handleThumbnailsReload(Object unused) {
        reloadThumbnailsIfNeeded();
    }

    /**
     * Returns Unit.INSTANCE as the handler's result. The boolean is not used.
     */
    private Unit handleViewRefreshed(Boolean unused) {
        if (startPageView != null) {
            startPageView.viewRefreshed();
        }
        return Unit.INSTANCE;
    }

    private void handleShowTitlePicker(Unit unused) {
        showTitlePickerDialog();
    }

    private void openRemoveIssueDialog(final IssueInfo issueInfo) {
        Context context = getContext();
        // Returns when not attached to a context.
        if (context == null) { return; }

        // OK deletes the issue and dismisses the dialog; the other button does nothing.
        PrenlyDialogBuilder dialogBuilder = new PrenlyDialogBuilder(
                activity,
                getString(se.synenia.media.reader.base.R.string.archive_delete_issue),
                getString(se.synenia.media.reader.base.R.string.archive_delete_issue_sub),
                dialog -> removeIssue(issueInfo, dialog),
                new NoopDialogListener()
        );
        dialogBuilder.setOkButtonContentDescription(getString(se.synenia.media.reader.base.R.string.ok_delete_download))
                .show();
    }

    private void removeIssue(IssueInfo issueInfo, Dialog dialog) {
        // The issue is removed by its identifier before the dialog is closed.
        issueManager.deleteDownloadedIssue(issueInfo.getIdentifier());
        dialog.dismiss();
    }

    private void openMyContent(View view) {
        // Switches the activity to its my-content tab, only while attached.
        call(StartPageActivity::openMyContentTab);
    }
}
