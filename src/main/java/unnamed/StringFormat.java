package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;
import autodispose2.ScopeProvider;

import io.reactivex.rxjava3.core.Observable;

/** Shared string helpers, small helpers of the replica reader, and the binding of a stream to a lifecycle scope. */
public final class StringFormat {
    private StringFormat() {
    }

    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    /** The offset grown by the length for each step of scale over the base: (scale - base) * length + offset. */
    public static double scaledOffset(double scale, double base, double length, double offset) {
        return (scale - base) * length + offset;
    }

    /** A new transaction of the fragment manager. */
    public static FragmentTransaction beginTransaction(FragmentManager fragmentManager, FragmentManager host) {
        return fragmentManager.beginTransaction();
    }

    /** The stream's subscriptions, each ended when the scope ends; the third argument is unused. */
    public static <T> ObservableSubscribeProxy<T> bindToScope(ScopeProvider scope, Observable<T> stream, Object unused) {
        return stream.to(AutoDispose.autoDisposable(scope));
    }
}
