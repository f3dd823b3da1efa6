/*
 * Binds the activity_start_page layout to typed fields, including a nested binding for the
 * no-app-config view. inflate creates the tree and passes its root to bind. bind resolves each
 * required child by id in order, wraps no_app_config_view in its own binding, and treats the root
 * as mainContainer. Any failed lookup ends in a NullPointerException naming the first missing id,
 * so an instance is only returned when all views were found.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import se.synenia.media.reader.R;
import se.synenia.media.reader.audio.AudioPlayerView;
import se.synenia.media.reader.widget.startpage.StartPageActivityRootLayout;

import unnamed.ViewBinding;
import unnamed.ViewBindings;

public final class ActivityStartPageBinding implements ViewBinding {
  /**
   * The same object as mainContainer; getRoot returns it typed as StartPageActivityRootLayout.
   */
  @NonNull
  private final StartPageActivityRootLayout rootView;

  @NonNull
  public final AudioPlayerView audioPlayer;

  @NonNull
  public final FrameLayout instructionsContainer;

  @NonNull
  public final StartPageActivityRootLayout mainContainer;

  /**
   * Holds a nested binding rather than a view, so the children of that included layout are reached
   * through this object's own fields.
   */
  @NonNull
  public final NoAppconfigErrorViewBinding noAppConfigView;

  @NonNull
  public final View splashScreen;

  @NonNull
  public final BottomNavigationView tabBar;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityStartPageBinding(@NonNull StartPageActivityRootLayout rootView,
      @NonNull AudioPlayerView audioPlayer, @NonNull FrameLayout instructionsContainer,
      @NonNull StartPageActivityRootLayout mainContainer,
      @NonNull NoAppconfigErrorViewBinding noAppConfigView, @NonNull View splashScreen,
      @NonNull BottomNavigationView tabBar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.instructionsContainer = instructionsContainer;
    this.mainContainer = mainContainer;
    this.noAppConfigView = noAppConfigView;
    this.splashScreen = splashScreen;
    this.tabBar = tabBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public StartPageActivityRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and the parent only provides layout params. Passing
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_start_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartPageBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the return to the throw, with id left on the view that was not found.
    missingId: {
      id = R.id.audio_player;
      AudioPlayerView audioPlayer = ViewBindings.findChildViewById(id, rootView);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.instructions_container;
      FrameLayout instructionsContainer = ViewBindings.findChildViewById(id, rootView);
      if (instructionsContainer == null) {
        break missingId;
      }

      // Cast directly with no lookup; a root of another type throws ClassCastException instead of
      // the missing-view error.
      StartPageActivityRootLayout mainContainer = (StartPageActivityRootLayout) rootView;

      id = R.id.no_app_config_view;
      // Looked up as a plain View because only its nested binding is stored, not the view itself.
      View noAppConfigView = ViewBindings.findChildViewById(id, rootView);
      if (noAppConfigView == null) {
        break missingId;
      }
      // Runs before splash_screen, tab_bar and view_pager are checked, so if this nested bind
      // throws, its exception leaves this method and those later ids are never reported.
      NoAppconfigErrorViewBinding binding_noAppConfigView = NoAppconfigErrorViewBinding.bind(noAppConfigView);

      id = R.id.splash_screen;
      View splashScreen = ViewBindings.findChildViewById(id, rootView);
      if (splashScreen == null) {
        break missingId;
      }

      id = R.id.tab_bar;
      BottomNavigationView tabBar = ViewBindings.findChildViewById(id, rootView);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(id, rootView);
      if (viewPager == null) {
        break missingId;
      }

      // rootView is passed both as the root and as mainContainer, so the two fields share one
      // view.
      return new ActivityStartPageBinding((StartPageActivityRootLayout) rootView, audioPlayer,
          instructionsContainer, mainContainer, binding_noAppConfigView, splashScreen, tabBar,
          viewPager);
    }
    // Turns the last attempted id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
