/*
 * Lets dialogs reach their host through a fixed set of calls: read the app config, report whether
 * a dialog is open, start an authority's activity with a request code and extras, and start a
 * purchase for an issue.
 */
package se.synenia.media.reader.dialog;

import android.app.Activity;
import android.os.Bundle;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.net.authorization.AuthorityBase;

import unnamed.BillingProduct;

/**
 * The activity that hosts the login and purchase dialogs.
 */
public interface AuthorizationHostActivity {

    AppConfig appConfig();

    void setDialogIsOpen(boolean dialogIsOpen);

    void startAuthorityActivity(AuthorityBase authority, Class<? extends Activity> activityClass, int requestCode, Bundle extras);

    void initiatePurchaseFlow(BillingProduct product, String productSku, IssueIdentifier issueIdentifier);
}
