package se.synenia.media.reader.billing;

import android.app.Activity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.billing.exception.PurchaseValidationException;
import se.synenia.media.reader.billing.model.PurchaseResult;

import unnamed.BillingProduct;

/**
 * In-app purchases. No store is connected here: there is nothing outstanding to process, and a
 * purchase is never completed, so the issue stays locked.
 */
public final class BillingManager {

    private static final BillingManager INSTANCE = new BillingManager();

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public Completable processOutstandingPurchases() {
        return Completable.complete();
    }

    public boolean isPurchaseInProgress() {
        return false;
    }

    public Single<PurchaseResult> initiatePurchaseFlow(Activity activity, IssueIdentifier issueIdentifier,
                                                       BillingProduct product, String sku) {
        return Single.error(new PurchaseValidationException("not purchased: " + sku));
    }

    public void release() {
    }
}
