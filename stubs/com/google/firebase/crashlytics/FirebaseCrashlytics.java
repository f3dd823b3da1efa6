// Stand-in for Firebase Crashlytics, which can't be had here: it keeps the exceptions recorded
// with it.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    /** The exceptions recorded, in order. */
    public final List<Throwable> recorded = Collections.synchronizedList(new ArrayList<>());

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Only adds to recorded, where Crashlytics sends a non-fatal report.
     */
    public void recordException(Throwable throwable) {
        recorded.add(throwable);
    }
}
