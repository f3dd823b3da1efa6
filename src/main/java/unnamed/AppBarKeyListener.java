package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarKeyListener implements View.OnKeyListener {
    public final AppBarLayout.BaseBehavior behavior;
    public final AppBarLayout appBarLayout;
    public final View view;

    public AppBarKeyListener(AppBarLayout.BaseBehavior baseBehavior, View view, AppBarLayout appBarLayout) {
        this.behavior = baseBehavior;
        this.view = view;
        this.appBarLayout = appBarLayout;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Throws NullPointerException before the static call if the behavior is null.
        this.behavior.getClass();
        AppBarLayout.BaseBehavior.C(keyEvent, this.view, this.appBarLayout);
        // Always returns false, so the key is never consumed and continues to other handlers.
        return false;
    }
}
