package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarKeyListener implements View.OnKeyListener {
    public final AppBarLayout.Behavior behavior;
    public final AppBarLayout appBarLayout;
    public final View view;

    public AppBarKeyListener(AppBarLayout.Behavior baseBehavior, View view, AppBarLayout appBarLayout) {
        this.behavior = baseBehavior;
        this.view = view;
        this.appBarLayout = appBarLayout;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Throws NullPointerException before the static call if the behavior is null.
        this.behavior.getClass();
        controlExpansionOnKeyPress(keyEvent, this.view, this.appBarLayout);
        // Always returns false, so the key is never consumed and continues to other handlers.
        return false;
    }

    /**
     * A key up (arrow, navigation or page) expands the app bar while the scrolling view is near
     * its top (scrolled less than a tenth of its height); a key down collapses it once the view
     * has scrolled at all.
     */
    private static void controlExpansionOnKeyPress(KeyEvent event, View scrollingView, AppBarLayout appBar) {
        if (event.getAction() != KeyEvent.ACTION_DOWN && event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_SYSTEM_NAVIGATION_UP:
            case KeyEvent.KEYCODE_PAGE_UP:
                if (scrollingView.getScrollY() < scrollingView.getMeasuredHeight() * 0.1) {
                    appBar.setExpanded(true);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN:
            case KeyEvent.KEYCODE_PAGE_DOWN:
                if (scrollingView.getScrollY() > 0) {
                    appBar.setExpanded(false);
                }
                break;
            default:
                break;
        }
    }
}
