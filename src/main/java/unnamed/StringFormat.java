package unnamed;

import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;
import autodispose2.ScopeProvider;

import io.reactivex.rxjava3.core.Observable;

/** Shared string helpers, and the binding of a stream to a lifecycle scope. */
public final class StringFormat {
    private StringFormat() {
    }

    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    /** The stream's subscriptions, each ended when the scope ends; the third argument is unused. */
    public static <T> ObservableSubscribeProxy<T> bindToScope(ScopeProvider scope, Observable<T> stream, Object unused) {
        return stream.to(AutoDispose.autoDisposable(scope));
    }
}
