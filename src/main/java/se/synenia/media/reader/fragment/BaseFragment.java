/*
 * Gives every fragment an AutoDispose scope tied to its own lifecycle, and keeps it registered
 * with the default EventBus only while it is started.
 */
package se.synenia.media.reader.fragment;

import androidx.fragment.app.Fragment;

import autodispose2.ScopeProvider;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import se.synenia.media.reader.thread.EventBus;

/**
 * Base of the app's fragments: a lifecycle scope for subscriptions (a subscription ends at the
 * event that mirrors the one it started in), and the fragment's {@code onEventMainThread}
 * handlers get the default bus's events while it is started.
 */
public class BaseFragment extends Fragment {

    protected final ScopeProvider scope = AndroidLifecycleScopeProvider.from(this);

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from the end of onStart to the start of onStop, so a stopped fragment
        // gets no events; a subclass that overrides these without calling super stays off the bus
        // or stays on it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
