package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps a success value to a completable and subscribes to it with this same object. The held
 * Disposable is first the upstream one, then the inner one.
 */
public final class FlatMapCompletableObserver extends AtomicReference<Disposable> implements SuccessObserver, CompletionObserver, Disposable {
    public final CompletionObserver downstream;
    public final Function mapper;

    public FlatMapCompletableObserver(CompletionObserver downstream, Function function) {
        this.downstream = downstream;
        this.mapper = function;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        DisposableHelper.replace(this, disposable);
    }

    @Override
    public final void onSuccess(Object t) {
        CompletableSource source;
        // Mapper exceptions and a null result go to downstream onError instead of propagating.
        try {
            Object objApply = this.mapper.apply(t);
            Objects.requireNonNull(objApply, "The mapper returned a null CompletableSource");
            source = (CompletableSource) objApply;
        } catch (Throwable th) {
            ErrorUtils.throwIfFatal(th);
            onError(th);
            return;
        }
        // If disposed during the mapper call, the inner source is never subscribed.
        if (isDisposed()) {
            return;
        }
        ((CompletableBase) source).subscribe(this);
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
