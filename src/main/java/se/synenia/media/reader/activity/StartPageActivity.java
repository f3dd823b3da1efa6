/*
 * Runs the reader's start page: a ViewPager2 of tab pages driven by a bottom tab bar, an audio
 * player bar, a splash screen and an instructions or title-picker overlay. onCreate finds the
 * views and view models, and onResume subscribes to the view model's flows. The app config result
 * from those flows goes through setupStartPage, which stores the config, sets up the pager, tab
 * bar and page-change callback once, and starts the issue-list fetches. Incoming intents (login
 * redirects, tab requests, push opens, deep links) go through handleIntent, and a deep link waits
 * in loadDeeplink until the pager is set. Issues open through IssueDownloadService, with
 * issueIdentifierToOpen holding a pending issue for the next resume, and access events lead to
 * purchase, subscription or login flows gated by dialogIsOpen.
 */
package se.synenia.media.reader.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.color.MaterialColors;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.ReviewInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.IntPredicate;

import org.joda.time.LocalDate;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import kotlin.Unit;

import se.synenia.domain.deeplinks.DeepLinkParser;
import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.Destination;
import se.synenia.domain.model.InAppProducts;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssuePart;
import se.synenia.domain.model.startpage.StartPageComponentData;
import se.synenia.domain.util.StartPageLayoutUtil;
import se.synenia.media.reader.ApplicationVariantConfiguration;
import se.synenia.media.reader.FlavorConfigHolder;
import se.synenia.media.reader.audio.AudioPlayerHostScrollListener;
import se.synenia.media.reader.audio.AudioPlayerView;
import se.synenia.media.reader.audio.AudioPlayerViewModel;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.billing.BillingManager;
import se.synenia.media.reader.billing.exception.PurchaseValidationException;
import se.synenia.media.reader.billing.model.PurchaseResult;
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.dialog.AuthorizationHostActivity;
import se.synenia.media.reader.dialog.PurchaseModalDialog;
import se.synenia.media.reader.dialog.SubscriptionModalDialog;
import se.synenia.media.reader.event.AccessDeniedEvent;
import se.synenia.media.reader.event.IssueBundleDownloadFailedEvent;
import se.synenia.media.reader.event.IssueFetchFailedEvent;
import se.synenia.media.reader.event.NotificationStatusChangedEvent;
import se.synenia.media.reader.event.OpenIssueEvent;
import se.synenia.media.reader.event.SubscriptionRequiredEvent;
import se.synenia.media.reader.event.TrialPeriodExpiredEvent;
import se.synenia.media.reader.event.UpdateComponentsEvent;
import se.synenia.media.reader.event.UserTokenUpdatedEvent;
import se.synenia.media.reader.event.net.InternetRestoredEvent;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.fragment.WebFragment;
import se.synenia.media.reader.job.DeleteOldIssuesJob;
import se.synenia.media.reader.job.FetchCustomContentJob;
import se.synenia.media.reader.job.FetchIssueListsJob;
import se.synenia.media.reader.job.UserTokenValidJob;
import se.synenia.media.reader.net.SyneniaContentApi;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.net.authorization.AuthorityBase;
import se.synenia.media.reader.net.authorization.AuthorityFactory;
import se.synenia.media.reader.pushmessages.PushDispatcherInstanceHolder;
import se.synenia.media.reader.pushmessages.PushMessageMetadata;
import se.synenia.media.reader.ratingsmanger.RatingsManager;
import se.synenia.media.reader.ratingsmanger.RatingsManagerImpl;
import se.synenia.media.reader.ratingsmanger.RatingsStorageImpl;
import se.synenia.media.reader.replica.ReplicaActivity;
import se.synenia.media.reader.replica.ReplicaNavigationHelper;
import se.synenia.media.reader.replica.ReplicaSearchBoxes;
import se.synenia.media.reader.reporting.Analytics;
import se.synenia.media.reader.screens.archive.ArchiveFragment;
import se.synenia.media.reader.screens.instructions.InstructionsFragment;
import se.synenia.media.reader.screens.startpage.StartPageModel;
import se.synenia.media.reader.screens.startpage.StartPageTabsController;
import se.synenia.media.reader.screens.startpage.StartPageViewModel;
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;
import se.synenia.media.reader.screens.startpage.effects.ShowFavoritesEffect;
import se.synenia.media.reader.screens.startpage.model.TabPage;
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewFragment;
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerDialog;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.ActivityLifecycleIndependentDataCache;
import se.synenia.media.reader.utils.ColorMapperKt;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.EventObserver;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.SnackBarHelper;

import unnamed.BillingProduct;
import unnamed.Logger;

/**
 * The start page of the application. Contains a viewpager with the app's different destination screens,
 * a tab bar for navigating between them and also an instructions/onboarding view.
 */
public class StartPageActivity extends BaseFragmentActivity implements
        ProviderInstaller.ProviderInstallListener,
        ArchiveFragment.ArchiveFragmentListener,
        AuthorizationHostActivity {

    /**
     * Intent extra key whose value is a TabPage.TabPageType, read as a Serializable in
     * handleIntent and turned into a pager position.
     */
    public static final String ARG_OPEN_TAB = "arg_open_tab";

    /**
     * Fragment tag used to find the instructions overlay; its presence decides back-press handling
     * and stops showInstructionsFragment from adding a second copy.
     */
    private static final String INSTRUCTIONS_FRAGMENT_TAG = "instructions";
    /**
     * Tag of the title picker fragment; while it is present, a back press is only logged and
     * nothing else happens.
     */
    private static final String TAG_TITLE_PICKER = "title_picker";
    private static final String TAG = StartPageActivity.class.getSimpleName();
    /**
     * Request code given to the Play services error dialog; onActivityResult checks it before any
     * authority lookup and sets retryProviderInstall instead.
     */
    private static final int ERROR_DIALOG_REQUEST_CODE = 14141;
    /**
     * Static, so it is shared by every instance: runWhenResumed appends and onResume drains it
     * under the same lock, in insertion order.
     */
    private static final List<Runnable> onResumeJobs = new ArrayList<>();
    /**
     * Deep link parsed from the last handled intent, held until viewPagerIsSet so
     * consumeDeeplinkIfSet can navigate once the tabs exist.
     */
    private Destination loadDeeplink = null;
    private final UserManager userManager = UserManager.INSTANCE;
    /**
     * Favorite title ids, refilled from Preferences each time checkTitlesToDownload runs; the set
     * drops duplicate ids.
     */
    private final Set<Integer> loadedFavoriteTitles = new HashSet<>();
    /**
     * Issue still waiting to open; set by openPublication and cleared when it opens, fails to
     * fetch, is cancelled or is refused access.
     */
    private IssueIdentifier issueIdentifierToOpen = null;
    private ProgressDialog downloadProgressDialog = null;
    private BottomNavigationView tabBar = null;
    /**
     * Tab menu item the page-change callback checked last; while it is null, item 0 is unchecked
     * instead.
     */
    private MenuItem prevMenuItem = null;
    /**
     * Set when the Play services error dialog returns a result; onPostResume retries the provider
     * install once and clears it.
     */
    private boolean retryProviderInstall;
    /**
     * Becomes true once setupStartPage stores a config; the splash end action shows the loading
     * dialog only while it is still false.
     */
    private boolean appConfigUpdated = false;
    /**
     * Guards the one-time pager, tab bar and callback setup; also gates deep-link consumption and
     * decides between the no-config view and a no-internet event on a config error.
     */
    private boolean viewPagerIsSet = false;
    /**
     * Set through setDialogIsOpen and by showPurchaseDialog; while true, progress and access
     * dialogs are skipped and failure snackbars are suppressed.
     */
    private boolean dialogIsOpen = false;
    /**
     * Stays true until every component's issue-list job of a fetch has reported done; after that,
     * each fetch first posts UpdateComponentsEvent.
     */
    private boolean firstDownload = true;
    /**
     * Set by setStartPageFragmentFromTabType while tabBar is null, then applied and cleared at the
     * end of the first setupStartPage.
     */
    private TabPage.TabPageType pendingOpenTabType = null; // A requested tab which has not yet been created
    private View splashScreen;
    private ViewGroup rootContainer;
    /**
     * Authorities waiting for an activity result, keyed by request code; an entry is removed
     * before its onResult runs, so each request is answered once.
     */
    private final SparseArray<AuthorityBase> authorityRequests = new SparseArray<>();

    /**
     * Filled lazily by getPersistentData from a cache that outlives recreation, which is how the
     * app config survives a configuration change.
     */
    private PersistentData persistentData = null;
    private StartPageTabsController startPageTabsController;
    private AudioPlayerView audioPlayerView;

    /**
     * Queues work for the next onResume of any instance; jobs added while no instance is resumed
     * wait in the static list.
     */
    public static void runWhenResumed(Runnable runnable) {
        synchronized (onResumeJobs) {
            onResumeJobs.add(runnable);
        }
    }

    /**
     * Built in onCreate over storage bound to this activity; its shouldShowRatingsDialog result
     * decides whether the review flow is requested.
     */
    private RatingsManager ratingsManager;

    /* Region: VIEW MODEL */
    private StartPageViewModel viewModel;
    private AudioPlayerViewModel audioPlayerViewModel;

    private StartPageAdapter startPageFragmentsAdapter;
    private ViewPager2 viewPager;

    /**
     * Answers the AuthorizationHostActivity contract from the persisted config, so it returns
     * whatever config setupStartPage stored last.
     */
    @Override
    public AppConfig appConfig() {
        return getPersistentData().getAppConfig();
    }

    /**
     * The permission result goes to the backend registration helpers: granted registers for push
     * messages if not yet activated, and denied unregisters if activated.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =
            this.registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    isGranted -> {
                        if (isGranted) {
                            ensureNotificationsEnabledInPrenlyBackend();
                        } else {
                            ensureNotificationsDisabledInPrenlyBackend();
                        }
                    });

    /**
     * Only API 33 and later treat POST_NOTIFICATIONS as a runtime permission, so older versions
     * skip the whole check, backend sync included.
     */
    private void checkNotificationPermissionStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // The app can post notifications.
                ensureNotificationsEnabledInPrenlyBackend();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                // Explain why the permission is needed, unless the user already declined the explanation
                if (!Preferences.hasUserDeclinedNotificationRationale()) {
                    showNotificationPermissionRationaleDialog();
                }
            } else {
                // directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Not cancelable, so the user must pick a button; OK launches the permission request, and No
     * stores the decline so checkNotificationPermissionStatus never shows this dialog again.
     */
    private void showNotificationPermissionRationaleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(builder.getContext().getText(R.string.notifications_permission_rationale_message));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.notifications_permission_rationale_ok_button_label, (dialog, which) -> requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS));
        builder.setNegativeButton(R.string.notifications_permission_rationale_no_button_label, (dialog, which) -> {
            Preferences.setUserDeclinedNotificationPermissionRationale();
            dialog.dismiss();
        });
        builder.show();

    }

    /**
     * When the preference says push is not activated, it registers with the push dispatcher; when
     * it is already active, it only posts NotificationStatusChangedEvent(true, false), so
     * listeners refresh without a second registration.
     */
    private static void ensureNotificationsEnabledInPrenlyBackend() {
        if (!Preferences.notificationsActivated()) {
            PushDispatcherInstanceHolder.Companion.pushMessagesDispatcher(RepositoryFactory.INSTANCE.obtainRepo())
                    .registerForPushMessages();
        } else {
            EventBus.getDefault().post(new NotificationStatusChangedEvent(true, false));
        }
    }

    /**
     * Mirror of the enable helper: it unregisters only when push is active, and otherwise only
     * posts the status event with false.
     */
    private static void ensureNotificationsDisabledInPrenlyBackend() {
        if (Preferences.notificationsActivated()) {
            PushDispatcherInstanceHolder.Companion.pushMessagesDispatcher(RepositoryFactory.INSTANCE.obtainRepo())
                    .unRegisterForPushMessages();
        } else {
            EventBus.getDefault().post(new NotificationStatusChangedEvent(false, false));
        }
    }

    /**
     * Outstanding purchases are processed each time the activity starts; the subscription is bound
     * to scope so it is disposed with the lifecycle, and both outcomes are only logged.
     */
    @Override
    public void onStart() {
        super.onStart();
        BillingManager.getInstance().processOutstandingPurchases().to(AutoDispose.autoDisposable(scope))
                .subscribe(StartPageActivity::logOutstandingPurchasesProcessed,
                        throwable -> logOutstandingPurchasesFailed(throwable));
    }

    private static void logOutstandingPurchasesProcessed() {
        Logger.debug();
    }

    private static void logOutstandingPurchasesFailed(Throwable e) {
        Logger.error();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider vmProvider = new ViewModelProvider(this);

        this.viewModel = vmProvider.get(StartPageViewModel.class);
        this.audioPlayerViewModel = vmProvider.get(AudioPlayerViewModel.class);

        ratingsManager = new RatingsManagerImpl(new RatingsStorageImpl(this));

        // A null bundle means a fresh launch, not a recreation; splash, provider install and
        // intent handling run only then, so a recreation does not replay them.
        boolean firstStart = savedInstanceState == null;

        setContentView(se.synenia.media.reader.R.layout.activity_start_page);

        viewPager = findViewById(se.synenia.media.reader.R.id.view_pager);
        // Keeps up to ten pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(10);

        // Swiping is off; pages change only through the tab bar, back handling, deep links and
        // intents.
        this.viewPager.setUserInputEnabled(false);

        rootContainer = findViewById(se.synenia.media.reader.R.id.main_container);
        splashScreen = findViewById(se.synenia.media.reader.R.id.splash_screen);

        if (firstStart) {
            animateSplashScreen();
            // Installs the security provider asynchronously; the result comes back through
            // onProviderInstalled or onProviderInstallFailed.
            ProviderInstaller.installIfNeededAsync(this, this);
        }

        // Register the device and push notifications
        viewModel.registerDeviceAndPushNotification();
        // Initialize the title cache
        TitleCache.initialize();

        if (firstStart) {
            // Runs before tabBar is looked up below, so tab requests from the launch intent are
            // queued in pendingOpenTabType, and selectTabInTabLayout returns at once.
            handleIntent(getIntent());
        }

        audioPlayerView = findViewById(se.synenia.media.reader.R.id.audio_player);

        // The player view takes Kotlin function types, hence the helper methods that forward one
        // action each to the view model and return Unit.INSTANCE.
        audioPlayerView.setOnControlButtonClicked(() -> onAudioControlButtonClicked());
        audioPlayerView.setOnCloseButtonClicked(() -> onAudioCloseButtonClicked());
        audioPlayerView.setOnSkipBackClicked(() -> onAudioSkipBackClicked());
        audioPlayerView.setOnSkipForwardClicked(() -> onAudioSkipForwardClicked());
        audioPlayerView.setOnSeekToListener(seconds -> onAudioSeekTo(seconds));

        // Observation starts before the LiveData observers attach; both observers are bound to
        // this activity's lifecycle.
        this.audioPlayerViewModel.startObservingAudioState();
        this.audioPlayerViewModel.getUiState().observe(this, audioPlayerView::update);
        // EventObserver wraps a one-shot event; whatever its payload, the event resets the player
        // view's UI state.
        audioPlayerViewModel.observeUiEvents().observe(this, new EventObserver<>(
                state -> onAudioUiEvent(state)
        ));

        tabBar = findViewById(se.synenia.media.reader.R.id.tab_bar);

        this.startPageFragmentsAdapter = new StartPageAdapter(this, new AudioPlayerHostScrollListener(audioPlayerView));
        // The adapter starts empty; tab pages are set just below for a recreation, or in
        // setupStartPage on first setup.
        this.viewPager.setAdapter(this.startPageFragmentsAdapter);
        // A recreated activity has its tabs from the kept config before the pager restores its
        // state, so the restored page fragments (and their dialogs) are kept, not dropped.
        if (!firstStart && getPersistentData().hasAppConfig()) {
            // A Success model is built here only to derive the tab page list from the kept config.
            startPageFragmentsAdapter.setTabPages(new StartPageModel.Success(getPersistentData().getAppConfig(), false, false).getTabPagesModel().getTabPages());
        }

        // Runs on every create, recreation included, so the backend status is resynced whenever
        // the permission changed meanwhile.
        checkNotificationPermissionStatus();

        // The app-open event carries the current notification preference.
        Analytics.sendAppOpen(Preferences.notificationsActivated());
    }

    private Unit onAudioControlButtonClicked() {
        audioPlayerViewModel.controlButtonClicked();
        return Unit.INSTANCE;
    }

    private Unit onAudioCloseButtonClicked() {
        audioPlayerViewModel.closeAudioButtonClicked();
        return Unit.INSTANCE;
    }

    private Unit onAudioSkipBackClicked() {
        audioPlayerViewModel.skipBackClicked();
        return Unit.INSTANCE;
    }

    private Unit onAudioSkipForwardClicked() {
        audioPlayerViewModel.skipForwardClicked();
        return Unit.INSTANCE;
    }

    private Unit onAudioSeekTo(Integer seconds) {
        audioPlayerViewModel.userChangedPosition(seconds);
        return Unit.INSTANCE;
    }

    /**
     * The Boolean payload is unused; any UI event resets the player view.
     */
    private Unit onAudioUiEvent(Boolean ignored) {
        audioPlayerView.resetUiState();
        return Unit.INSTANCE;
    }

    /**
     * Walks only the root container's direct children: a matching id becomes important for
     * accessibility and focusable; any other child is hidden from accessibility with its
     * descendants and blocks focus. It is used to trap focus in the instructions container or
     * release it.
     */
    private void enableFocusAndImportanceForAccessibility(IntPredicate shouldEnable) {
        for (int i = 0; i < rootContainer.getChildCount(); i++) {
            View child = rootContainer.getChildAt(i);
            if (shouldEnable.test(child.getId())) {
                child.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                if (child instanceof ViewGroup) {
                    ((ViewGroup) child).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                } else {
                    child.setFocusable(true);
                }
            } else {
                child.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                if (child instanceof ViewGroup) {
                    ((ViewGroup) child).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                } else {
                    child.setFocusable(false);
                }
            }
        }
    }

    /**
     * An error model goes to handleAppConfigError; a success stores the config in the application
     * class and persistent data, sets the media host, colors and title cache, and builds the pager
     * only on its first success.
     */
    private void setupStartPage(StartPageModel startpageModel, boolean cachedAppConfig) {
        if (startpageModel.isError()) {
            // Once the pager exists, an error only becomes a no-internet event; before that, the
            // no-config retry view is shown.
            handleAppConfigError(startpageModel.wasForcedFetch);
            return;
        }

        // Any model that is not an error is treated as a Success.
        StartPageModel.Success success = (StartPageModel.Success)startpageModel;
        AppConfig appConfig = success.getAppConfig();
        long startTime = System.nanoTime();
        PersistentData persistentData = getPersistentData();

        SyneniaReaderApplication.setAppConfig(appConfig);
        // Set early so a splash animation ending after this point skips the loading dialog.
        appConfigUpdated = true;

        SyneniaContentApi.setMediaHost(appConfig.mediaHost);

        persistentData.setAppConfig(appConfig);

        if (appConfig.startPage != null) {
            updateStatusBarColor();

            //  Clear any downloaded issues that are no longer applicable from the filesystem
            List<Integer> titleIds = TitleCache.getTitleIds();
            // Deletion runs on a background thread, with the title ids currently in TitleCache.
            Dispatch.async.bg(new DeleteOldIssuesJob(titleIds));
        }

        Preferences.setTopbarColor(getTopBarColor());
        // The title cache update callback calls checkTitlesToDownload, which is the path into
        // fetchStartpageIssues; its two list arguments are not used.
        TitleCache.update(true, (titleIds, changedTitleIds) -> checkTitlesToDownload(appConfig));

        // Runs once per activity instance; later config loads refresh config, colors and issue
        // lists but never rebuild the tabs.
        if (!viewPagerIsSet) {
            if (ConnectivityUtils.isConnectedToInternet()) {
                // On the first setup, a live connection is announced on the event bus through
                // InternetRestoredEvent.
                InternetRestoredEvent.post();
            }

            StartPageModel.Success.TabPagesModel tabPagesModel = success.getTabPagesModel();
            startPageFragmentsAdapter.setTabPages(tabPagesModel.getTabPages());
            startPageTabsController = new StartPageTabsController(this, tabBar, this::onTabSelected);
            startPageTabsController.setupTabBar(tabPagesModel);

            ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    try {
                        /*
                        Block descendant focus on pages other than the visible one, so that a click
                        does not reach a button inside another page.
                         */
                        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
                        // ViewPager2 keeps its pages in an internal RecyclerView as its first
                        // child, which the cast depends on.
                        RecyclerView.Adapter adapter = viewPager.getAdapter();
                        if (recyclerView != null && adapter != null) {
                            for (int i = 0; i < adapter.getItemCount(); i++) {
                                RecyclerView.ViewHolder item = recyclerView.findViewHolderForAdapterPosition(i);
                                // Stops at the first page with no view holder; later pages keep
                                // whatever focus setting they had, and the tab bar is still updated.
                                if (item == null) {
                                    break;
                                }
                                boolean shouldEnableFocusability = i == position;
                                ViewGroup itemView = (ViewGroup)item.itemView;
                                if (shouldEnableFocusability) {
                                    itemView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                                } else {
                                    itemView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // A focus adjustment failure is only logged, so the tab bar update below
                        // still runs.
                        Logger.error();
                    }

                    // Syncs the checked tab with the page: moving from page 0 to page 2 the first
                    // time unchecks item 0 (prevMenuItem is null), checks item 2 and stores item 2
                    // as prevMenuItem.
                    MenuItem menuItem = prevMenuItem != null ? prevMenuItem : tabBar.getMenu().getItem(0);
                    menuItem.setChecked(false);
                    tabBar.getMenu().getItem(position).setChecked(true);
                    prevMenuItem = tabBar.getMenu().getItem(position);
                }
            };
            viewPager.registerOnPageChangeCallback(pageChangeCallback);
            // A recreated pager is already on its restored page; the tab bar is told of it too.
            pageChangeCallback.onPageSelected(viewPager.getCurrentItem());

            viewPagerIsSet = true;
            // A deep link parsed before the pager existed is applied now.
            consumeDeeplinkIfSet();
            // A tab request that arrived while tabBar was null is applied now and cleared.
            if (pendingOpenTabType != null) {
                setStartPageFragmentFromTabType(pendingOpenTabType);
                pendingOpenTabType = null;
            }
        }

        long endTime = System.nanoTime();
        // Nanoseconds become whole microseconds, then divide by 1000 to keep fractional
        // milliseconds: 2,345,678 ns gives 2345 µs, logged as 2.345 ms.
        float durationMs = TimeUnit.NANOSECONDS.toMicros(endTime - startTime) / 1000.0F;
        Logger.debug(durationMs);
    }

    /**
     * Posts one FetchIssueListsJob per component and counts completions; firstDownload turns false
     * only after the last job reports. When offline or given an empty list, no job is posted and
     * firstDownload keeps its value.
     */
    private void fetchStartpageIssues(List<StartPageComponentData> components) {

        // On later fetches, components are told to refresh before the new lists arrive.
        if (!firstDownload) {
            EventBus.getDefault().post(new UpdateComponentsEvent());
        }

        if (ConnectivityUtils.isConnectedToInternet()) {
            // A one-element array lets the anonymous job callbacks update a shared count; with
            // three components, firstDownload turns false on the third onDone, whether or not the
            // jobs succeeded.
            final int[] finishedCounter = {0};
            final int dataToFinish = components.size();

            for (StartPageComponentData component : components) {
                ApiRequestHandler.postRequest(
                        new FetchIssueListsJob(component.getTitles(), component.getLimit(),
                                component.getIssueIds(), true, true) {
                            @Override
                            public void onDone(List<Integer> succeeded,
                                               List<Integer> failed,
                                               Map<List<Integer>, Throwable> exceptions) {
                                // Each failed id list is logged as a warning, with an extra error
                                // log for IO failures; failures still count toward completion.
                                for (Map.Entry<List<Integer>, Throwable> entry : exceptions.entrySet()) {
                                    Logger.warn(entry.getKey());
                                    Throwable err = entry.getValue();
                                    if (err instanceof IOException) {
                                        Logger.error();
                                    }
                                }

                                finishedCounter[0] += 1;
                                if (finishedCounter[0] == dataToFinish) {
                                    firstDownload = false;
                                }
                            }
                        });
            }
        }
    }

    /**
     * A null config or one with no start page fetches nothing; otherwise favorites are reloaded
     * and combined with the layout by StartPageLayoutUtil into the components to fetch.
     */
    private void checkTitlesToDownload(AppConfig config) {
        if (config != null && config.startPage != null) {
            loadedFavoriteTitles.clear();
            loadedFavoriteTitles.addAll(Preferences.getUserTitleIds());
            fetchStartpageIssues(
                    StartPageLayoutUtil.getStartPageTitlesAndLimit(config.startPage.getLayout(),
                            new ArrayList<>(loadedFavoriteTitles)));
        }
    }

    /**
     * Set the status bar color to darker shade of top bar background color.
     */
    private void updateStatusBarColor() {
        // Falls back to dark gray when the config yields no top bar color, then darkens it by 0.15
        // for the status bar.
        int topbarColor = ColorMapperKt.parsedTopBarBackgroundColor(getPersistentData().getAppConfig(), Color.DKGRAY);
        int darkerColor = ColorUtils.darken(topbarColor, 0.15);
        setStatusBarColor(darkerColor);
    }

    private void setStatusBarColor(int updateColor) {
        Window window = getWindow();

        // The window must draw system bar backgrounds and not be translucent for setStatusBarColor
        // to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(updateColor);

        // The audio player view model is told of every status bar color change made here.
        audioPlayerViewModel.statusBarColorChanged(updateColor);
    }

    /**
     * Obtained once per instance from ActivityLifecycleIndependentDataCache for this activity
     * class, then reused from the field.
     */
    public PersistentData getPersistentData() {
        if (persistentData == null) {
            persistentData = ActivityLifecycleIndependentDataCache
                    .ensure(this,
                            StartPageActivity.class,
                            PersistentData.class);
        }

        return persistentData;
    }

    private void clearDownloadedTitles() {
        // Called on each resume; writes -1 to the downloaded-titles preference.
        Preferences.setDownloadedTitles(-1);
    }

    /**
     * Theme primary color first, falling back to the primary_color resource; a config tint
     * overrides it only when a config is stored.
     */
    public int getTabBarTintColor() {
        int tabBarTintColor = tabBarTintDefaultColor();
        if (getPersistentData().hasAppConfig()) {
            tabBarTintColor = ColorMapperKt.parsedTabBarTintColor(getPersistentData().getAppConfig(), tabBarTintColor);
        }
        return tabBarTintColor;
    }

    private int tabBarTintDefaultColor() {
        return MaterialColors.getColor(this, androidx.appcompat.R.attr.colorPrimary, getResources().getColor(R.color.primary_color));
    }

    public int getTopBarColor() {
        // Same dark gray fallback as the status bar, which is derived from this color.
        return ColorMapperKt.parsedTopBarBackgroundColor(getPersistentData().getAppConfig(), Color.DKGRAY);
    }

    /**
     * Back press order: remove instructions via the view model, keep an open title picker, let the
     * audio player consume it, step back in a web tab, jump to the first tab, and only then ask to
     * exit.
     */
    @Override
    public void onBackPressed() {
        if (shouldRemoveInstructionsFragment()) {
            startRemoveInstructionsFragmentFlow();
        } else if (isTitlePickerShown()) {
            Logger.debug();
        } else if (audioPlayerView.onBackPressed()) {
            // do nothing, event is handled by view
        } else if (isCurrentTabWebAndGoingBack()) {
            // do nothing
        } else if (switchToFirstTab()) {
            // do nothing
        } else {
            showCloseApplicationDialog();
        }
    }

    private void closeApplication() {
        finish();
    }

    private boolean shouldRemoveInstructionsFragment() {
        Fragment instructionsFragment = getSupportFragmentManager().findFragmentByTag(INSTRUCTIONS_FRAGMENT_TAG);
        // Only the fragment's presence is checked, not its visibility.
        return instructionsFragment != null;
    }

    /**
     * Returns true if we should use WebView back functionality in current tab
     */
    private boolean isCurrentTabWebAndGoingBack() {
        final int currentPosition = viewPager.getCurrentItem();
        if (!startPageFragmentsAdapter.isPositionACustomTab(currentPosition)) {
            return false;
        }

        // The custom tab's fragment is found by its order among WebFragments; it goes back only
        // when it has history, otherwise the back press falls through to the next case.
        WebFragment webFragment = getCustomTabFragment(currentPosition);
        if (webFragment == null || !webFragment.hasBackStack()) {
            return false;
        }

        webFragment.goBack();
        return true;
    }

    /**
     * With instructions present, showTitlePicker swaps them for the picker in the same container,
     * keeping focus trapped until onTitlePickerClosed; otherwise focus is released and the
     * instructions removed. Without instructions, the picker is shown only when asked.
     */
    private void removeInstructionsFragment(boolean showTitlePicker) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(INSTRUCTIONS_FRAGMENT_TAG);
        if (fragment != null) {
            if (showTitlePicker) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(se.synenia.media.reader.R.id.instructions_container, new UserTitlePickerDialog(), TAG_TITLE_PICKER);
                transaction.commit();
            } else {
                enableFocusAndImportanceForAccessibility(StartPageActivity::isNotInstructionsContainer);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        } else if (showTitlePicker) {
            showTitlePickerFragment();
        }
    }

    /**
     * Matches every view except the instructions container.
     */
    public static boolean isNotInstructionsContainer(int viewId) {
        return viewId != se.synenia.media.reader.R.id.instructions_container;
    }

    /**
     * @return True if a tab change was done
     */
    private boolean switchToFirstTab() {
        if (viewPager.getCurrentItem() != 0) {
            // Jumps without animation; the page-change callback updates the tab bar.
            viewPager.setCurrentItem(0, false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The new favorite count is formatted into the body text; Yes asks the view model to transfer
     * titles, and No does nothing.
     */
    private void showTransferFavoritesDialog(ShowFavoritesEffect showFavoritesEffect) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.transfer_favorite_title));
        String summary = getString(R.string.transfer_favorite_body, showFavoritesEffect.getNewFavoritesCount());
        builder.setMessage(summary);
        builder.setPositiveButton(R.string.button_yes, this::onTransferFavoritesConfirmed);
        builder.setNegativeButton(R.string.button_no, StartPageActivity::onTransferFavoritesDeclined);
        builder.show();
    }

    private void onTransferFavoritesConfirmed(DialogInterface dialog, int which) {
        viewModel.transferTitles();
    }

    private static void onTransferFavoritesDeclined(DialogInterface dialog, int which) {
    }

    private void showCloseApplicationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.exit_app));
        // Yes finishes the activity; No only closes the dialog.
        builder.setPositiveButton(R.string.button_yes, this::onCloseApplicationConfirmed);
        builder.setNegativeButton(R.string.button_no, StartPageActivity::onCloseApplicationDeclined);
        builder.show();
    }

    private void onCloseApplicationConfirmed(DialogInterface dialog, int which) {
        closeApplication();
    }

    private static void onCloseApplicationDeclined(DialogInterface dialog, int which) {
    }

    private boolean isTitlePickerShown() {
        Fragment titlePickerFragment = getSupportFragmentManager().findFragmentByTag(TAG_TITLE_PICKER);
        return titlePickerFragment != null;
    }

    /**
     * Adds the picker on top of whatever the instructions container holds, with a fade-in and no
     * pop animations.
     */
    public void showTitlePickerFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int abc_fade_in = androidx.appcompat.R.anim.abc_fade_in;
        transaction.setCustomAnimations(abc_fade_in, abc_fade_in, 0, 0);
        transaction.add(se.synenia.media.reader.R.id.instructions_container, new UserTitlePickerDialog(), TAG_TITLE_PICKER);
        transaction.commit();
    }

    /**
     * The title picker closed: focus and accessibility come back as when the instructions are
     * removed, and the start page shows the user's titles.
     */
    public void onTitlePickerClosed() {
        enableFocusAndImportanceForAccessibility(StartPageActivity::isNotInstructionsContainer);
        EventBus.getDefault().post(new UpdateComponentsEvent());
    }

    public void showInstructionsFragment() {
        // Adding only when absent keeps repeated requests from stacking copies; accessibility is
        // trapped in the container before the add.
        if (getSupportFragmentManager().findFragmentByTag(INSTRUCTIONS_FRAGMENT_TAG) == null) {
            enableFocusAndImportanceForAccessibility(viewId -> viewId == se.synenia.media.reader.R.id.instructions_container);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            int abc_fade_in = androidx.appcompat.R.anim.abc_fade_in;
            transaction.setCustomAnimations(abc_fade_in, abc_fade_in, 0, 0);
            transaction.add(se.synenia.media.reader.R.id.instructions_container, new InstructionsFragment(), INSTRUCTIONS_FRAGMENT_TAG);
            transaction.commit();
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Retries once after the error dialog returned, then clears the flag whatever the outcome.
        if (retryProviderInstall) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        retryProviderInstall = false;
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Four codes count as user-resolvable, and the dialog also needs Play services available;
        // every other case, and a cancelled dialog, goes to the empty
        // onProviderInstallerNotAvailable.
        boolean userResolvableError = errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED
                || errorCode == ConnectionResult.SERVICE_INVALID;
        if (userResolvableError && isGooglePlayServicesAvailable(this)) {
            // The dialog's result returns to onActivityResult under ERROR_DIALOG_REQUEST_CODE.
            googleApiAvailability.showErrorDialogFragment(this, errorCode, ERROR_DIALOG_REQUEST_CODE, this::onErrorDialogCancelled);
        } else {
            onProviderInstallerNotAvailable();
        }
    }

    private void onErrorDialogCancelled(DialogInterface dialog) {
        onProviderInstallerNotAvailable();
    }

    public boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context,
                GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS;
    }

    /**
     * This is called if the provider cannot be updated for some reason.
     */
    private void onProviderInstallerNotAvailable() {
    }

    private void showAppRatingDialog () {
        // Recorded before the review request, so it is counted whether or not the flow succeeds.
        ratingsManager.userMaybeRatedApp();
        Context context = getApplicationContext();
        // Uses the activity as context when the application context is null.
        if (context == null) context = this;
        ReviewManager reviewManager = ReviewManagerFactory.create(context);
        reviewManager.requestReviewFlow()
                .addOnCompleteListener(request -> onReviewInfoRequested(reviewManager, request));
    }

    private void onReviewInfoRequested(ReviewManager manager, Task<ReviewInfo> request) {
        // A failed review request is only logged; no flow is launched.
        if (!request.isSuccessful()) {
            request.getException();
            Logger.info();
            return;
        }

        ReviewInfo info = request.getResult();
        // The review is shown through the Play Core wrapper activity; its result is ignored.
        manager.launchReviewFlow(this, info).addOnCompleteListener(task -> {
        });
    }

    @Override
    public void onResume() {
        // Every subscription here is bound to scope, so each resume creates fresh subscriptions
        // that the lifecycle disposes.
        SyneniaReaderApplication.getInstance().adsManager.clearOldItems().to(AutoDispose.autoDisposable(scope)).subscribe();

        viewModel.openSelectedTitlePickerFlow.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::onOpenTitlePickerRequested);
        viewModel.removeInstructionsPageFlow.to(AutoDispose.autoDisposable(scope))
                .subscribe(showTitlePicker -> removeInstructionsFragment(showTitlePicker));
        viewModel.openShowInstructionsFlow.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::onShowInstructionsRequested);
        viewModel.openIssueFlow.to(AutoDispose.autoDisposable(scope))
                .subscribe(identifier -> openPublication(identifier));
        viewModel.showTransferFavoritesViewStream.to(AutoDispose.autoDisposable(scope))
                .subscribe(effect -> onShowTransferFavorites(effect));
        viewModel.displayConsentIntroFlow.to(AutoDispose.autoDisposable(scope))
                .subscribe(display -> onDisplayConsentIntro(display));
        viewModel.appConfigData.to(AutoDispose.autoDisposable(scope))
                .subscribe(model -> onAppConfigLoaded(model));
        startShowFlowAppRatingFlow();

        // Runs after the flow subscriptions are in place, so the results it produces reach their
        // handlers.
        viewModel.pageLoad();

        ApiRequestHandler.postRequest(new UserTokenValidJob());

        // make sure the global event bus know we want to get events
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        super.onResume();

        // Runs after super.onResume, like the pending issue, user info and queue steps below.
        ApiRequestHandler.postRequest(new FetchCustomContentJob());

        openPendingIssue();
        fetchUserInfo(false);
        clearDownloadedTitles();

        // The lock is reentrant, so a job that calls runWhenResumed appends to the list and runs
        // in this same drain.
        synchronized (onResumeJobs) {
            while (!onResumeJobs.isEmpty()) {
                onResumeJobs.remove(0).run();
            }
        }
    }

    private void startShowFlowAppRatingFlow () {
        // Observed on the main thread because a true result shows the review flow.
        ratingsManager.shouldShowRatingsDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(scope))
                .subscribe(shouldShow -> onShouldShowRatingDialog(shouldShow));
    }

    private void onShouldShowRatingDialog(Boolean shouldShow) {
        if (shouldShow) {
            showAppRatingDialog();
        }
    }

    private void onOpenTitlePickerRequested(Object ignored) {
        showTitlePickerFragment();
    }

    private void onShowInstructionsRequested(Object ignored) {
        showInstructionsFragment();
    }

    private void onShowTransferFavorites(ShowFavoritesEffect effect) {
        showTransferFavoritesDialog(effect);
    }

    private void onDisplayConsentIntro(Boolean display) {
        if (display) {
            ConsentManagementModuleHolder.displayCmpIntroDialog(this);
        }
    }

    /**
     * Online and offline results take different paths; any exception from setup is logged so a bad
     * config does not crash the activity.
     */
    private void onAppConfigLoaded(StartPageModel model) {
        try {
            if (model.fetchedOnline) {
                onFetchedOnline(model);
            } else {
                onFetchedOffline(model);
            }
        } catch (Exception e) {
            Logger.error();
        }
    }

    private void onFetchedOffline(StartPageModel model) {
        // An offline error is dropped silently: the progress dialog stays and no retry view
        // appears; only online errors reach handleAppConfigError.
        if (model.isError()) {
            return;
        }
        hideProgressDialog();
        setupStartPage(model, false);
    }

    private void onFetchedOnline(StartPageModel model) {
        // Online results, errors included, always hide the progress dialog before setup.
        hideProgressDialog();
        setupStartPage(model, true);
    }

    @Override
    public void onPause() {
        // The progress dialog is dismissed on pause along with the bus unregistration.
        hideProgressDialog();
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        BillingManager.getInstance().release();
        EventBus.getDefault().unregister(this);
        // Swaps the inflated layout for an empty View before the activity is destroyed.
        setContentView(new View(this));
        super.onDestroy();
    }

    /**
     * D-pad left and right and Enter are always consumed, even with no instructions fragment, so
     * they never reach super.onKeyUp.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            invokeInstructionFragmentMethods(false, "move");
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            invokeInstructionFragmentMethods(true, "move");
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            invokeInstructionFragmentMethods(false, "done");
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent is routed before super.onNewIntent runs.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The error dialog code is checked first; otherwise the matching authority gets the
        // result, and unknown codes go to super.
        if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
            retryProviderInstall = true;
            return;
        }
        AuthorityBase authority = authorityRequests.get(requestCode);
        if (authority == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        authorityRequests.remove(requestCode);
        authority.onResult(requestCode, resultCode, data);
    }

    /**
     * Precedence: a login redirect stops everything; then a tab extra, then a push intent; only an
     * intent with neither falls through to deep-link parsing.
     */
    private void handleIntent(Intent intent) {
        if (handleLogin(intent)) {
            return;
        }

        if (intent.getExtras() != null) {
            // Read before the tab check, but a tab extra still wins over a push intent.
            String openIntent = intent.getExtras().getString("push_intent");
            if (intent.getExtras().containsKey(ARG_OPEN_TAB)) {
                // If tabBar is not yet set, the tab is queued in pendingOpenTabType.
                TabPage.TabPageType tabToOpen = (TabPage.TabPageType) intent.getExtras().getSerializable(ARG_OPEN_TAB);
                setStartPageFragmentFromTabType(tabToOpen);
                return;
            }
            if (openIntent != null && !openIntent.isEmpty()) {
                // A push message opens the first tab
                PushMessageMetadata pushMessageMetadata = intent.getParcelableExtra("push_message_metadata");
                if (pushMessageMetadata != null) {
                    Analytics.sendPushMessageOpen(pushMessageMetadata.getUid(), pushMessageMetadata.getSentAt(), pushMessageMetadata.getTitle(), pushMessageMetadata.getBody());
                }
                // Unlike a tab type, this is not queued: selectTabInTabLayout returns at once
                // while tabBar is null.
                selectTabInTabLayout(0);
                return;
            }
        }

        parseDeeplinkIfExists(intent);
        consumeDeeplinkIfSet();
    }

    private void parseDeeplinkIfExists(Intent intent) {
        // Reset first, so an intent without data clears a stale link instead of replaying it.
        loadDeeplink = null;
        Uri uri = intent.getData();
        if (uri != null) {
            DeepLinkParser parser = new DeepLinkParser();
            loadDeeplink = parser.parse(uri);
        }
    }

    private void consumeDeeplinkIfSet() {
        // Before the pager is set the link is kept; setupStartPage calls this again once it is.
        if (viewPagerIsSet && loadDeeplink != null) {
            navigateToDeeplink(loadDeeplink);
            loadDeeplink = null;
        }
    }

    /**
     * Tab destinations only pick a tab type, applied at the end; every other type dispatches to
     * its handler, and a type matched by no branch does nothing.
     */
    private void navigateToDeeplink(Destination deeplink) {
        TabPage.TabPageType tabToOpen = null;
        if (deeplink instanceof Destination.Settings) {
            tabToOpen = TabPage.TabPageType.SETTINGS;
        } else if (deeplink instanceof Destination.Titles) {
            tabToOpen = TabPage.TabPageType.TITLE_PAGE;
        } else if (deeplink instanceof Destination.Search) {
            tabToOpen = TabPage.TabPageType.ARCHIVE;
        } else if (deeplink instanceof Destination.Publication) {
            openPublicationDestination((Destination.Publication) deeplink);
        } else if (deeplink instanceof Destination.Article) {
            openArticleDestination((Destination.Article) deeplink);
        } else if (deeplink instanceof Destination.LatestPublication) {
            openLatestPublicationDestination((Destination.LatestPublication) deeplink);
        } else if (deeplink instanceof Destination.ReplicaSpread) {
            openSpreadPageDestination((Destination.ReplicaSpread) deeplink);
        } else if (deeplink instanceof Destination.CollectiveWork) {
            openCollectiveWorkDestination((Destination.CollectiveWork) deeplink);
        } else if (deeplink instanceof Destination.SectionPage) {
            openSectionPageDestination((Destination.SectionPage) deeplink);
        } else if (deeplink instanceof Destination.ReplicaOverview) {
            openReplicaOverviewDestination((Destination.ReplicaOverview) deeplink);
        } else if (deeplink instanceof Destination.ChooseTitle) {
            openTitlePickerDestination((Destination.ChooseTitle) deeplink);
        } else if (deeplink instanceof Destination.Title) {
            openTitleDestination((Destination.Title) deeplink);
        }

        if (tabToOpen != null) {
            setStartPageFragmentFromTabType(tabToOpen);
        }
    }

    private void openTitlePickerDestination(Destination.ChooseTitle deeplink) {
        // The ChooseTitle destination carries nothing used here; it simply shows the picker.
        showTitlePickerFragment();
    }

    private void openTitleDestination(Destination.Title deeplink) {
        // Posted to the pager's message queue, so it runs after the current pass.
        viewPager.post(() -> openTitleFromDeeplink(deeplink));
    }

    private void openPublicationDestination(Destination.Publication deeplink) {
        viewPager.post(() -> openPublicationFromDeeplink(deeplink));
    }

    private void openArticleDestination(Destination.Article deeplink) {
        viewPager.post(() -> openArticleFromDeeplink(deeplink));
    }

    private void openCollectiveWorkDestination(Destination.CollectiveWork deeplink) {
    }

    private void openSectionPageDestination(Destination.SectionPage deeplink) {
    }

    private void openSpreadPageDestination(Destination.ReplicaSpread deeplink) {
        viewPager.post(() -> openSpreadPageFromDeeplink(deeplink));
    }

    private void openReplicaOverviewDestination(Destination.ReplicaOverview deeplink) {
    }

    private void openLatestPublicationDestination(Destination.LatestPublication deeplink) {
        // Only the title id is passed; the view model finds the latest issue.
        viewModel.openLatestIssue(deeplink.getTitleId());
    }

    private void openPublication(IssueIdentifier issueIdentifier) {
        // Kept until the issue opens, so an issue fetched while the activity is paused opens on resume.
        issueIdentifierToOpen = issueIdentifier;
        // The dialog's cancel listener cancels this issue's download job.
        showProgressDialog(getString(R.string.startpage_loading_dialog), issueIdentifier);
        viewPager.post(() -> downloadAndOpenIssue(issueIdentifier));
    }

    public void startRemoveInstructionsFragmentFlow() {
        viewModel.removeInstructionsPage();
    }

    /**
     * A part id of -1 skips the part lookup and opens the article reader with article -1; a part
     * with valid links but no article (-1) opens the replica instead, at spread 0 with no page.
     */
    private void startArticleActivity(IssueIdentifier identifier, Issue issue, int selectedIssuePartId, int articleToSelectId) {
        int articleId = -1;
        if (selectedIssuePartId != -1) {
            IssuePart part = issue.getIssuePartById(selectedIssuePartId);
            if (!part.hasNoValidIdLinks()) {
                articleId = part.getFirstArticleId();
                if (articleId == -1) { // If articleId still equals -1, the part has no articles.
                    startReplicaActivity(identifier, issue, selectedIssuePartId, 0, -1, -1, null);
                    return;
                }
            }
        }
        ArticleReaderActivity.startActivity(this, identifier, issue, articleId, null);
    }

    /**
     * A part with valid links overrides spreadNrToOpen with its first spread; a part with no
     * spread (-1) opens the article reader instead.
     */
    private void startReplicaActivity(IssueIdentifier identifier, Issue issue, int selectedIssuePartId,
                                      int articleToSelectId, int pageNrToGetArticle,
                                      int spreadNrToOpen, ReplicaSearchBoxes searchBoxes) {
        if (selectedIssuePartId != -1) {
            IssuePart part = issue.getIssuePartById(selectedIssuePartId);
            if (!part.hasNoValidIdLinks()) {
                spreadNrToOpen = part.getFirstSpreadId();
                if (spreadNrToOpen == -1) { // If spreadId still equals -1, the part has no spreads.
                    startArticleActivity(identifier, issue, selectedIssuePartId, articleToSelectId);
                    return;
                }
            }
        }
        // A selected article opens the replica in article mode; otherwise it opens at the spread
        // and page given.
        if (articleToSelectId != -1) {
            ReplicaActivity.startArticleActivity(this, identifier, issue.getIdentifier(), articleToSelectId);
        } else {
            ReplicaActivity.startActivity(this, identifier, issue.getIdentifier(), spreadNrToOpen, pageNrToGetArticle,
                    searchBoxes);
        }
    }

    //region Methods that configure view states

    private Unit onTabSelected(String updatedTabLabelId) {
        // The tab id comes from StartPageTabsController, and an unknown id falls back to the first
        // page.
        setStartPageFragmentFromTabId(updatedTabLabelId);
        return Unit.INSTANCE;
    }

    @Override
    public void onProviderInstalled() {
        // After the provider install, thumbnails are reloaded if the view model finds it needed.
        viewModel.reloadThumbnailsIfNeeded();
    }

    /**
     * Open a tab in the Layout: Click on a tab in the bottom tab bar
     */
    public void selectTabInTabLayout(int tabPosition) {
        // tabBar is null only before onCreate finds it; a request that early is dropped, not
        // queued.
        if (tabBar == null) {
            return;
        }

        viewPager.setCurrentItem(tabPosition, false);
    }

    //endregion

    private void invokeInstructionFragmentMethods(boolean moveForward,  final String actionMethod) {
        // The action name is matched ignoring case; only "move" and "done" do anything, and "done"
        // runs the fragment's done handler.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(INSTRUCTIONS_FRAGMENT_TAG);
        if (fragment != null && fragment instanceof InstructionsFragment) {
            if (actionMethod.equalsIgnoreCase("move")) {
                InstructionsFragment instructionsFragment = (InstructionsFragment) fragment;
                if (moveForward) {
                    instructionsFragment.moveToNextPage();
                } else {
                    instructionsFragment.moveToPreviousPage();
                }
            } else if (actionMethod.equalsIgnoreCase("done")) {
                InstructionsFragment instructionsFragment = (InstructionsFragment) fragment;
                instructionsFragment.doneButtonClickListener();
            }
        }
    }

    /**
     * Counting WebFragments in fragment-manager order, the first one found matches index 1; with
     * custom tabs at positions 1 and 3, position 3 gives index 2 and the second WebFragment. An
     * index of 0 or one past the count returns null.
     */
    private WebFragment getCustomTabFragment(int position) {
        final int customTabIndex = startPageFragmentsAdapter.countCustomTabsToPosition(position);

        int customTabCount = 0;
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (final Fragment fragment : fragmentList) {
            if (fragment instanceof WebFragment) {
                customTabCount++;
                if (customTabCount == customTabIndex) {
                    return (WebFragment) fragment;
                }
            }
        }
        return null;
    }

    private TitlesOverviewFragment getTitleOverviewFragment() {
        // With several overview fragments, the last one in the list wins.
        TitlesOverviewFragment overviewFragment = null;
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (final Fragment fragment : fragmentList) {
            if (fragment instanceof TitlesOverviewFragment) {
                overviewFragment = (TitlesOverviewFragment) fragment;
            }
        }
        return overviewFragment;
    }

    /**
     * Only an ACTION_VIEW intent whose data has a last path segment is checked; login, logout and
     * logout-error paths count as handled even when the login code is missing and only a failure
     * snackbar is shown.
     */
    public boolean handleLogin(Intent intent) {
        //If open from browser
        String action = intent.getAction();
        boolean isHandled = false;
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data == null) {
                return false;
            }

            String pathLastPart = data.getLastPathSegment();
            if (pathLastPart == null) {
                return false;
            }

            if (pathLastPart.equals("login")
                    || pathLastPart.equals(ApplicationVariantConfiguration.authRedirectLoginPathSuffix)) {
                String code = data.getQueryParameter("code");
                String loginState = data.getQueryParameter("state");

                if (code == null || code.isEmpty()) {
                    SnackBarHelper.showSnackBar(getString(R.string.login_failed_general));
                } else {
                    // The state query parameter is passed along with the code; either may be null
                    // here.
                    AuthorityFactory.getAuthority().handleCodeFromRedirect(code, loginState);
                }
                isHandled = true;

            } else if (pathLastPart.equals(ApplicationVariantConfiguration.authRedirectLogoutPathSuffix)) {
                AuthorityFactory.getAuthority().handleLogoutSuccessFromRedirect();
                isHandled = true;

            } else if (pathLastPart.equals("logout_error")
                    || pathLastPart.equals(ApplicationVariantConfiguration.authRedirectLogoutErrorPathSuffix)) {
                SnackBarHelper.showSnackBar(getString(R.string.logout_failed_general));
                isHandled = true;
            }
        }

        return isHandled;
    }

    private void fetchUserInfo(boolean forceUpdate) {
        if (shouldUserInfoBeUpdated(forceUpdate)) {
            RepositoryFactory.INSTANCE.obtainRepo().requestUserInfo();
        }
    }

    private boolean shouldUserInfoBeUpdated(boolean forceUpdate) {
        // A forced request, a check date two days back, or a changed version code each trigger a
        // fetch; checked today with the same version, nothing is requested.
        return forceUpdate || storedUserInfoIsOlderThanADay() || appVersionChangedSinceLastUserInfoWasFetched();
    }

    private boolean appVersionChangedSinceLastUserInfoWasFetched() {
        return Preferences.getCachedUserInfoVersionCode() != FlavorConfigHolder.flavorConfig.getVersionCode();
    }

    private boolean storedUserInfoIsOlderThanADay() {
        // The date must be strictly before yesterday: today the 10th, a check on the 9th gives
        // false and one on the 8th gives true.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        return Preferences.getUserCheckDate().isBefore(yesterday);
    }

    //region Progress dialog
    public void showProgressDialog(String message, final IssueIdentifier issueIdentifier) {
        // Any existing dialog is dismissed first; then nothing is shown while an access dialog is
        // open or the no-config view is visible.
        hideProgressDialog();

        if (dialogIsOpen) {
            return;
        }

        View noAppConfigView = findViewById(se.synenia.media.reader.R.id.no_app_config_view);
        if (noAppConfigView.getVisibility() == View.VISIBLE) {
            return;
        }

        this.downloadProgressDialog = new ProgressDialog(this);
        this.downloadProgressDialog.setIndeterminate(true);
        this.downloadProgressDialog.setMessage(message);

        // Only an issue download can be cancelled; the plain loading dialog has no cancel
        // listener.
        if (issueIdentifier != null) {
            this.downloadProgressDialog.setOnCancelListener(dialog -> cancelIssueDownload(issueIdentifier, dialog));
        }

        this.downloadProgressDialog.show();
    }

    private void cancelIssueDownload(IssueIdentifier issueIdentifier,
                                            DialogInterface dialog) {
        // Clearing the pending issue keeps onResume from reopening it.
        issueIdentifierToOpen = null;
        IssueDownloadService.cancelJob(issueIdentifier);
    }

    public synchronized void hideProgressDialog() {
        if (this.downloadProgressDialog != null) {
            this.downloadProgressDialog.dismiss();
            this.downloadProgressDialog = null;
        }
    }
    //endregion

    public void fetchAppConfig(boolean forced) {
        viewModel.fetchAppConfig(forced);
    }

    //region Handle fetched app config and updates

    private void handleAppConfigError(final boolean forced) {
        if (viewPagerIsSet) {
            sendNoInternetEvent();
        } else {
            setupNoAppconfigView();
        }
    }

    private void sendNoInternetEvent() {
        EventBus.getDefault().post(NoInternetConnectionEvent.autoDetermineCause());
    }

    /**
     * Shows the retry screen with Lato fonts; a retry tap asks the view model to fetch again and
     * hides the view, and the new result comes back through appConfigData.
     */
    private void setupNoAppconfigView() {
        Typeface latoRegular = Font.LATO.getTypeface(this, FontWeight.REGULAR);
        Typeface latoBold = Font.LATO.getTypeface(this, FontWeight.BOLD);

        ConstraintLayout noAppconfigView = findViewById(se.synenia.media.reader.R.id.no_app_config_view);

        TextView noInternetTextView = findViewById(se.synenia.media.reader.R.id.no_internet_text);
        TextView retryInstructionsTextView = findViewById(se.synenia.media.reader.R.id.retry_instructions_text);
        TextView retryTextView = noAppconfigView.findViewById(se.synenia.media.reader.R.id.retry_text);

        noInternetTextView.setTypeface(latoBold);
        retryInstructionsTextView.setTypeface(latoRegular);

        noAppconfigView.setVisibility(View.VISIBLE);

        retryTextView.setTypeface(Font.LATO.getTypeface(this, FontWeight.REGULAR));

        retryTextView.setOnClickListener(v -> {
            viewModel.retryClicked();
            noAppconfigView.setVisibility(View.GONE);
        });
    }

    private void setCurrentStartPageFragmentItem(int position) {
        viewPager.setCurrentItem(position, false);
    }

    private void setStartPageFragmentFromTabId(String tabId){
        int position = startPageFragmentsAdapter.getPositionFromId(tabId);
        // A negative position from the adapter falls back to the first page.
        if (position < 0) {
            position = 0;
        }
        setCurrentStartPageFragmentItem(position);
    }

    private void setStartPageFragmentFromTabType(TabPage.TabPageType tabPageType) {
        // if layout is not set the tab bar is null, then just save the tab to open and it will open after layout is ready
        if (tabBar == null) {
            pendingOpenTabType = tabPageType;
            return;
        }

        // As with tab ids, a negative position from the adapter falls back to the first page.
        int position = startPageFragmentsAdapter.getPositionFromTabType(tabPageType);
        if (position < 0) {
            position = 0;
        }

        setCurrentStartPageFragmentItem(position);
    }

    public void openSettingsTab() {
        setStartPageFragmentFromTabType(TabPage.TabPageType.SETTINGS);
    }

    public void openMyContentTab() {
        setStartPageFragmentFromTabType(TabPage.TabPageType.MY_CONTENT);
    }

    @Override
    public void onOpenLoginPageButtonClicked() {
        openSettingsTab();
    }

    public void onEventMainThread(UserTokenUpdatedEvent event) {
        hideProgressDialog();
        // Refreshes the title cache and ignores its result.
        TitleCache.update(true, (titleIds, changedTitleIds) -> {
        });
        // An empty token means the session expired; any other token means a login succeeded.
        String message = getString(event.getToken().isEmpty() ? R.string.error_session_expired : R.string.login_success);
        SnackBarHelper.showSnackBar(message);
    }

    public void onEventMainThread(IssueFetchFailedEvent event) {
        hideProgressDialog();
        // Clears the pending issue so a failed fetch is not retried on resume.
        issueIdentifierToOpen = null;

        if (!dialogIsOpen) {
            SnackBarHelper.showSnackBar(getString(R.string.snackbar_open_issue_failed));
        }
    }

    public void onEventMainThread(NoInternetConnectionEvent event) {
        hideProgressDialog();
    }

    /**
     * The pending issue is kept here, unlike on a fetch failure.
     */
    public void onEventMainThread(IssueBundleDownloadFailedEvent event) {
        hideProgressDialog();

        if (!dialogIsOpen) {
            SnackBarHelper.showSnackBar(getString(R.string.fetch_issue_all_failed));
        }
    }

    public void onEventMainThread(AccessDeniedEvent event) {
        hideProgressDialog();

        // The progress dialog is hidden first, but no access dialog is shown while the activity is
        // finishing.
        if (isFinishing()) {
            return;
        }

        IssueInfo issue = IssueInfoCache.get(event.mIssueIdentifier);
        // The debug lines run only when debug logging is enabled for TAG and the issue is cached.
        if (Log.isLoggable(TAG, Log.DEBUG) && issue != null) {
            Logger.debug();
            Logger.debug(getPersistentData().getAppConfig().hasProducts());
        }

        showAccessDialog(issue, event.mOnRetry);
    }

    public void onEventMainThread(SubscriptionRequiredEvent event) {
        hideProgressDialog();

        if (isFinishing()) {
            return;
        }

        hideProgressDialog();
        // Removed as a sticky event so it is not delivered again when the bus registration is
        // renewed.
        EventBus.getDefault().removeStickyEvent(event);

        IssueInfo issue = IssueInfoCache.get(event.mIssueIdentifier);
        showAccessDialog(issue, event.mRetryCallback);
    }

    public void onEventMainThread(TrialPeriodExpiredEvent event) {
        hideProgressDialog();

        if (isFinishing()) {
            return;
        }

        // Also removed as a sticky event before the access dialog is chosen.
        EventBus.getDefault().removeStickyEvent(event);
        IssueInfo issue = IssueInfoCache.get(event.mIssueIdentifier);

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Logger.debug();
            Logger.debug(getPersistentData().getAppConfig().hasProducts());
        }

        showAccessDialog(issue, event.mRetryCallback);
    }

    public synchronized void onEventMainThread(OpenIssueEvent event) {
        // Opens the issue with part, article, page, spread and search boxes from the event, then
        // clears the pending issue.
        ReplicaNavigationHelper.INSTANCE.openIssue(
                event.mContextIssueIdentifier, event.mIssue,
                event.partId, event.articleId, event.pageNr, event.searchBoxes,
                this, event.spreadId);

        issueIdentifierToOpen = null;
    }

    private static void openArticleFromDeeplink(Destination.Article deeplink) {
        // Each static deep-link opener hands the link's issue, and any article or page, to
        // IssueDownloadService.
        IssueDownloadService
                .forIssue(deeplink.getIssueIdentifier())
                .setArticleId(deeplink.getArticleId()).open();
    }

    private static void openSpreadPageFromDeeplink(Destination.ReplicaSpread deeplink) {
        IssueDownloadService
                .forIssue(deeplink.getIssueIdentifier())
                .setPage(deeplink.getSpreadNumber(), deeplink.getPageNumbers())
                .open();
    }

    private static void openPublicationFromDeeplink(Destination.Publication deeplink) {
        IssueDownloadService.forIssue(deeplink.getIssueIdentifier()).open();
    }

    private static void downloadAndOpenIssue(IssueIdentifier issueIdentifier) {
        IssueDownloadService.forIssue(issueIdentifier).open();
    }

    private void openTitleFromDeeplink(Destination.Title deeplink) {
        setStartPageFragmentFromTabType(TabPage.TabPageType.TITLE_PAGE);
        // Looked up right after the tab switch; if the overview fragment does not exist yet, the
        // title is not opened.
        TitlesOverviewFragment overviewFragment = getTitleOverviewFragment();
        if (overviewFragment != null) {
            overviewFragment.launchOpenTitle(deeplink.getTitleId());
        }
    }

    /**
     * Called on each resume; the issue is opened through the navigation helper once downloaded,
     * and the pending field is cleared as soon as the request is made, not when it completes.
     */
    public void openPendingIssue() {
        if (issueIdentifierToOpen == null) {
            return;
        }

        IssueDownloadService
                .forIssue(issueIdentifierToOpen)
                .with((identifier, issue, partId, articleId, pageNr) ->
                        openDownloadedIssue(identifier, issue, partId, articleId, pageNr))
                .open();
        issueIdentifierToOpen = null;
    }

    private void openDownloadedIssue(IssueIdentifier identifier,
                                     Issue issue, int partId , int articleId,
                                     int pageNr) {
        ReplicaNavigationHelper.INSTANCE.openIssue(identifier, issue, partId, articleId, pageNr, this);
    }

    private void animateSplashScreen() {
        if (this.splashScreen.getVisibility() != View.GONE) {
            // Waits 1500 ms, then fades out over 500 ms; a splash already gone is not animated.
            splashScreen
                    .animate()
                    .setStartDelay(1500)
                    .setDuration(500)
                    .alpha(0)
                    .withEndAction(this::onSplashScreenAnimationEnd);
        }
    }

    private void onSplashScreenAnimationEnd() {
        splashScreen.setVisibility(View.GONE);
        // The first-ever start shows no loading dialog; returning users see it until a config
        // arrives.
        if (Preferences.hasAppStartedBefore()) {
            if (!appConfigUpdated) {
                showProgressDialog(getString(R.string.startpage_loading_dialog), null);
            }
        }
    }
    //endregion

    private void showAccessDialog(IssueInfo issue, Runnable onSuccess) {
        // A refused issue is not opened again on resume.
        issueIdentifierToOpen = null;
        // With a dialog already open, only the pending issue is cleared.
        if (dialogIsOpen) {
            return;
        }

        // An issue not in IssueInfoCache has no title to buy, so it takes the path without
        // products. A paid title always gets the purchase dialog; otherwise logged-in users get the
        // subscription dialog, and logged-out users get the purchase dialog when login is external
        // or a login otherwise.
        if (getPersistentData().getAppConfig().hasProducts() && issue != null) {
            boolean isForPaidTitle = false;
            for (InAppProducts inAppProduct : getPersistentData().getAppConfig().inAppProducts) {
                // A paid title is one listed by any active in-app product.
                if (inAppProduct.active && inAppProduct.titleIds.contains(issue.getTitleId())) {
                    isForPaidTitle = true;
                    break;
                }
            }

            if (isForPaidTitle) {
                showPurchaseDialog(issue, onSuccess);
            } else if (userManager.isLoggedIn()) {
                showSubscriptionDialog();
            } else if (getPersistentData().getAppConfig().isLoginModuleExternal()) {
                showPurchaseDialog(issue, onSuccess);
            } else {
                AuthorityFactory.getAuthority().login(onSuccess);
            }
        } else {
            if (userManager.isLoggedIn()) {
                showSubscriptionDialog();
            } else {
                AuthorityFactory.getAuthority().login(onSuccess);
            }
        }
    }

    public void showSubscriptionDialog() {
        // Unlike the purchase dialog, this does not check or set dialogIsOpen here.
        SubscriptionModalDialog dialog = SubscriptionModalDialog.newInstance();
        dialog.show(this);
    }

    public void showPurchaseDialog(IssueInfo issue, Runnable onSuccess) {
        // Skipped while another dialog is open or a purchase is running; dialogIsOpen is set here
        // and cleared only through setDialogIsOpen.
        if (dialogIsOpen || BillingManager.getInstance().isPurchaseInProgress()) {
            return;
        }

        dialogIsOpen = true;
        PurchaseModalDialog.newInstance(issue.getIdentifier(), issue.getThumbnail(), issue.getName(), onSuccess).show(this);
    }

    @Override
    public void setDialogIsOpen(boolean dialogIsOpen) {
        this.dialogIsOpen = dialogIsOpen;
    }

    @Override
    public void startAuthorityActivity(AuthorityBase authority, Class<? extends Activity> activityClass, int requestCode,
            Bundle extras) {
        // Stored before the launch so onActivityResult can route the result back to this
        // authority.
        authorityRequests.put(requestCode, authority);
        Intent intent = new Intent(this, activityClass);
        // The intent's extras become the given bundle.
        intent.replaceExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    //region Billing
    @Override
    public void initiatePurchaseFlow(BillingProduct product, String productSku, IssueIdentifier issueIdentifier) {
        // The purchase result is observed on the main thread, logged when it finishes, and
        // disposed on ON_STOP; a success opens the bought issue.
        Single<PurchaseResult> purchaseFlow = BillingManager.getInstance().initiatePurchaseFlow(this, issueIdentifier, product, productSku);
        Single<PurchaseResult> observedOnMainThread = purchaseFlow.observeOn(AndroidSchedulers.mainThread());
        Single<PurchaseResult> withLogAction = observedOnMainThread.doFinally(StartPageActivity::logPurchaseFlowEvent);
        withLogAction.to(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(getLifecycle(), Lifecycle.Event.ON_STOP))).subscribe(
                result -> onPurchaseCompleted(result),
                throwable -> onPurchaseFlowFailed(product, (Throwable) throwable));
    }

    private static void logPurchaseFlowEvent() {
        Logger.debug();
    }

    private static void onPurchaseCompleted(PurchaseResult result) {
        Logger.debug(result);
        IssueDownloadService.forIssue(result.getIssueIdentifier()).open();
    }

    private void onPurchaseFlowFailed(BillingProduct product, Throwable throwable) {
        Logger.error(product.productId);
        // Only a validation failure shows a snackbar and hides the progress dialog; any other
        // failure is only logged.
        if (throwable instanceof PurchaseValidationException) {
            SnackBarHelper.showSnackBar(getString(R.string.snackbar_backend_error));
            hideProgressDialog();
        } else {
            // Ignore any other error for now.
        }
    }
    //endregion

    //region Callbacks that StartPageConsumer and CodecAdapter call by name
    public static void onShouldShowRatingDialog(StartPageActivity activity, Boolean shouldShow) {
        // Each static wrapper forwards to the instance method of the same purpose.
        activity.onShouldShowRatingDialog(shouldShow);
    }

    public static void onOpenTitlePickerRequested(StartPageActivity activity, Object ignored) {
        activity.onOpenTitlePickerRequested(ignored);
    }

    public static void removeInstructionsFragment(StartPageActivity activity, Boolean showTitlePicker) {
        activity.removeInstructionsFragment(showTitlePicker);
    }

    public static void onShowInstructionsRequested(StartPageActivity activity, Object ignored) {
        activity.onShowInstructionsRequested(ignored);
    }

    public static void openPublication(StartPageActivity activity, IssueIdentifier identifier) {
        activity.openPublication(identifier);
    }

    public static void onShowFavorites(StartPageActivity activity, ShowFavoritesEffect effect) {
        activity.onShowTransferFavorites(effect);
    }

    public static void onDisplayConsentIntro(StartPageActivity activity, Boolean display) {
        activity.onDisplayConsentIntro(display);
    }

    public static void onAppConfigLoaded(StartPageActivity activity, StartPageModel model) {
        activity.onAppConfigLoaded(model);
    }

    /**
     * Same rule as the permission launcher callback: granted enables push with the backend, denied
     * disables it.
     */
    public static void onNotificationPermissionResult(Boolean isGranted) {
        if (isGranted) {
            ensureNotificationsEnabledInPrenlyBackend();
        } else {
            ensureNotificationsDisabledInPrenlyBackend();
        }
    }

    public static boolean isInstructionsContainer(Integer viewId) {
        // The complement of isNotInstructionsContainer.
        return viewId == se.synenia.media.reader.R.id.instructions_container;
    }

    public static void onListsLoaded(List titleIds, List changedTitleIds) {
    }

    public static void onReviewFlowComplete(Task reviewResult) {
    }
    //endregion
}
