// Stand-in for the app's in-app billing (the store's purchase flow), which can't be had here. The
// store answers every purchase as unpaid; only a test's own call (answerNextPurchaseAsPaid) makes it
// answer one purchase as paid, and that purchase is then validated by the backend like a real one.
package se.synenia.media.reader.billing;

import android.app.Activity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.PurchaseValidationParams;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.media.reader.billing.exception.PurchaseValidationException;
import se.synenia.media.reader.billing.model.PurchaseResult;
import se.synenia.media.reader.utils.RepositoryFactory;

import unnamed.BillingProduct;

public final class BillingManager {

    private static final BillingManager INSTANCE = new BillingManager();
    private volatile String paidToken;
    private volatile boolean inProgress;

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    /** For tests only: the store answers the next purchase as paid, with this purchase token. */
    public void answerNextPurchaseAsPaid(String purchaseToken) {
        paidToken = purchaseToken;
    }

    /** The store keeps no purchases that wait for validation. */
    public Completable processOutstandingPurchases() {
        return Completable.complete();
    }

    public boolean isPurchaseInProgress() {
        return inProgress;
    }

    /**
     * The store's answer: unpaid, or (after a test's call) paid, which the backend must then
     * validate before the purchase opens the issue.
     */
    public Single<PurchaseResult> initiatePurchaseFlow(Activity activity, IssueIdentifier issueIdentifier,
                                                       BillingProduct product, String sku) {
        String token = paidToken;
        paidToken = null;
        inProgress = true;
        return Single.fromCallable(() -> {
            if (token == null) {
                throw new IllegalStateException("not paid: " + sku);
            }
            ApiEmptyResponse validation = RepositoryFactory.INSTANCE.obtainRepo()
                    .validatePurchase(new PurchaseValidationParams(sku, token));
            if (!validation.indicatesSuccess()) {
                throw new PurchaseValidationException("not validated: " + sku);
            }
            return new PurchaseResult(issueIdentifier);
        }).subscribeOn(Schedulers.io()).doFinally(() -> inProgress = false);
    }

    public void release() {
    }
}
