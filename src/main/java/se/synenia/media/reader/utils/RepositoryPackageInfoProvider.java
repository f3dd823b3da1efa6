/*
 * Answers the version-name query from the package manager's entry for the app's own package.
 */
package se.synenia.media.reader.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import unnamed.PackageInfo;

/** The app's version name, from its package. */
public final class RepositoryPackageInfoProvider implements PackageInfo {

    private final Context context;

    public RepositoryPackageInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public String appVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed while it runs, so this is not expected; it is
            // rethrown unchecked rather than returned.
            throw new IllegalStateException(e);
        }
    }
}
