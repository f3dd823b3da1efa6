// Stand-in for the consent management (CMP) module, which can't be had here: it keeps the
// consent given per feature (none until given) and tells its subscribers of each change.
package se.synenia.media.reader.consentmanagement;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import java.util.EnumMap;
import java.util.Map;
import se.synenia.domain.consentmanagement.Cmp;

public final class ConsentManagementModuleHolder {
    private static final Map<Cmp.Feature, Boolean> consents = new EnumMap<>(Cmp.Feature.class);
    private static final BehaviorSubject<Object> status = BehaviorSubject.createDefault(new Object());

    private ConsentManagementModuleHolder() {
    }

    /** Emits the current status on subscription and again on every change. */
    public static Observable<Object> subscribeForConsentModuleStatusChanges() {
        return status;
    }

    public static synchronized boolean hasConsentForFeature(Cmp.Feature feature) {
        return Boolean.TRUE.equals(consents.get(feature));
    }

    /** The user's choice for one feature, as the consent dialog gives it. */
    public static void setConsent(Cmp.Feature feature, boolean allowed) {
        synchronized (ConsentManagementModuleHolder.class) {
            consents.put(feature, allowed);
        }
        notifyStatusChanged();
    }

    public static void notifyStatusChanged() {
        status.onNext(new Object());
    }

    /** The consent intro: it shows nothing here; the consent stays as given. */
    public static void displayCmpIntroDialog(android.app.Activity activity) {
    }
}
