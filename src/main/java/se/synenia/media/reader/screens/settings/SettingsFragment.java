/*
 * Builds the settings tab in code as a vertical list of tappable text lines. The first line logs
 * out when a user is logged in and starts a login otherwise. Its label is set only by
 * showLoginState, which runs on every resume and on each user token update, so the label follows
 * the login state without the click handler touching it. The second line opens the licences
 * screen.
 */
package se.synenia.media.reader.screens.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.synenia.media.reader.R;
import se.synenia.media.reader.event.UserTokenUpdatedEvent;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.net.authorization.AuthorityFactory;
import se.synenia.media.reader.screens.settings.licenses.LicensesActivity;
import se.synenia.media.reader.usermanager.UserManager;

/**
 * The settings tab: a line that logs in or out, and a line that opens the open source licences.
 */
public class SettingsFragment extends BaseFragment {

    /**
     * Kept so the label can be refreshed after the view is built; null until onCreateView has run.
     */
    private TextView loginLine;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        loginLine = addLine(root, v -> {
            if (UserManager.INSTANCE.isLoggedIn()) {
                AuthorityFactory.getAuthority().logout();
            } else {
                AuthorityFactory.getAuthority().login(() -> { });
            }
        });
        addLine(root, v -> startActivity(new Intent(context, LicensesActivity.class))).setText(R.string.oss_license_title);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        showLoginState();
    }

    public void onEventMainThread(UserTokenUpdatedEvent event) {
        showLoginState();
    }

    /**
     * The null check covers a token update that arrives before the view exists; onResume sets the
     * label later anyway.
     */
    private void showLoginState() {
        if (loginLine != null) {
            loginLine.setText(UserManager.INSTANCE.isLoggedIn() ? R.string.logout : R.string.login);
        }
    }

    private static TextView addLine(LinearLayout lines, View.OnClickListener onClick) {
        // Converts 8 density-independent pixels to pixels, e.g. 16 at density 2.0, with the cast
        // truncating any fraction.
        int padding = (int) (8 * lines.getResources().getDisplayMetrics().density);
        TextView line = new TextView(lines.getContext());
        line.setPadding(padding, padding, padding, padding);
        line.setOnClickListener(onClick);
        lines.addView(line);
        return line;
    }
}
