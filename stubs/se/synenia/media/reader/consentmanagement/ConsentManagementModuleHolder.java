// Stand-in for the consent management (CMP) module, which can't be had here: it keeps the
// consent given per feature on the device (none until given) and tells its subscribers of each
// change; its intro dialog asks for consent to every feature at once.
package se.synenia.media.reader.consentmanagement;

import android.content.Context;
import android.content.SharedPreferences;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import se.synenia.domain.consentmanagement.Cmp;
import se.synenia.media.reader.activity.SyneniaReaderApplication;

public final class ConsentManagementModuleHolder {
    private static final BehaviorSubject<Object> status = BehaviorSubject.createDefault(new Object());

    private ConsentManagementModuleHolder() {
    }

    /** Emits the current status on subscription and again on every change. */
    public static Observable<Object> subscribeForConsentModuleStatusChanges() {
        return status;
    }

    private static SharedPreferences consents() {
        return SyneniaReaderApplication.getInstance().getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static boolean hasConsentForFeature(Cmp.Feature feature) {
        return consents().getBoolean(feature.name(), false);
    }

    /** The user's choice for one feature, as the consent dialog gives it. */
    public static void setConsent(Cmp.Feature feature, boolean allowed) {
        consents().edit().putBoolean(feature.name(), allowed).commit();
        notifyStatusChanged();
    }

    public static void notifyStatusChanged() {
        status.onNext(new Object());
    }

    /** Whether the user has yet to choose: no consent given or refused so far. */
    public static boolean shouldConsentBeCollected() {
        return consents().getAll().isEmpty();
    }

    /** The consent intro: Accept gives consent to every feature, Decline refuses them all. */
    public static void displayCmpIntroDialog(android.app.Activity activity) {
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setMessage("May the app measure how it is used?")
                .setPositiveButton("Accept", (dialog, which) -> setConsentForAll(true))
                .setNegativeButton("Decline", (dialog, which) -> setConsentForAll(false))
                .show();
    }

    private static void setConsentForAll(boolean allowed) {
        for (Cmp.Feature feature : Cmp.Feature.values()) {
            setConsent(feature, allowed);
        }
    }
}
