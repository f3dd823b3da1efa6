/*
 * The true flag makes the scheduler post asynchronous messages to the main looper; it is built
 * once, on first access.
 */
package unnamed;

import android.os.Looper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;

/**
 * Holds the scheduler of the main thread, made when this class is first read.
 */
public final class ConstantHolder {
    public static final Scheduler value = AndroidSchedulers.from(Looper.getMainLooper(), true);
}
