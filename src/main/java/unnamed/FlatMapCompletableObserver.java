/*
 * Chains a single value into a completable. When the upstream single succeeds, the mapper turns
 * its value into a CompletableSource, and this same object subscribes to that source, passing its
 * completion or error straight to downstream. The AtomicReference holds whichever upstream
 * Disposable is current, so dispose cancels the single before success and the inner completable
 * after it.
 */
package unnamed;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class FlatMapCompletableObserver extends AtomicReference<Disposable> implements SingleObserver<Object>, CompletableObserver, Disposable {
    public final CompletableObserver downstream;
    public final Function mapper;

    public FlatMapCompletableObserver(CompletableObserver downstream, Function function) {
        this.downstream = downstream;
        this.mapper = function;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // replace swaps in the new Disposable without disposing the old one, so subscribing to the
        // inner source does not dispose the finished single's handle.
        DisposableHelper.replace(this, disposable);
    }

    @Override
    public final void onSuccess(Object t) {
        CompletableSource source;
        try {
            Object objApply = this.mapper.apply(t);
            Objects.requireNonNull(objApply, "The mapper returned a null CompletableSource");
            source = (CompletableSource) objApply;
        } catch (Throwable th) {
            Exceptions.throwIfFatal(th);
            onError(th);
            return;
        }
        // Skipping the subscription after dispose keeps a cancelled chain from starting the inner
        // completable.
        if (isDisposed()) {
            return;
        }
        source.subscribe(this);
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed(get());
    }

    @Override
    public final void onComplete() {
        this.downstream.onComplete();
    }

    @Override
    public final void onError(Throwable th) {
        this.downstream.onError(th);
    }
}
