/*
 * Shows a plain alert dialog titled with the issue name; Buy searches the host's app config for a
 * product sold for the issue's title and starts the host's purchase flow for it. The host learns
 * through the dismiss listener when the dialog is gone.
 */
package se.synenia.media.reader.dialog;

import androidx.appcompat.app.AlertDialog;

import se.synenia.domain.model.InAppProducts;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.base.R;

import unnamed.BillingProduct;

/**
 * Offers to buy the issue; closing it frees the host for other dialogs.
 */
public class PurchaseModalDialog {

    private final IssueIdentifier identifier;
    private final String name;
    private final Runnable onSuccess;

    private PurchaseModalDialog(IssueIdentifier identifier, String name, Runnable onSuccess) {
        this.identifier = identifier;
        this.name = name;
        this.onSuccess = onSuccess;
    }

    public static PurchaseModalDialog newInstance(IssueIdentifier identifier, Media thumbnail, String name, Runnable onSuccess) {
        return new PurchaseModalDialog(identifier, name, onSuccess);
    }

    /** Buy starts the purchase of the title's active product through the host. */
    public void show(StartPageActivity host) {
        new AlertDialog.Builder(host)
                .setTitle(name)
                .setMessage(R.string.purchase_offer)
                .setPositiveButton(R.string.purchase_buy, (dialog, which) -> {
                    // Picks the first active product whose titleIds include the issue's title id;
                    // if none matches, the button just closes the dialog with no purchase started.
                    for (InAppProducts product : host.appConfig().inAppProducts) {
                        if (product.active && product.titleIds.contains(identifier.getTitleId())) {
                            // The product id serves both as the BillingProduct's id and as the
                            // SKU.
                            host.initiatePurchaseFlow(new BillingProduct(product.productId), product.productId, identifier);
                            return;
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> host.setDialogIsOpen(false))
                .show();
    }
}
