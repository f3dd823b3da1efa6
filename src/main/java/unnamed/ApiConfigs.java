/*
 * Holds the app context, the session preferences and the package info, and serves as its own
 * ConfigProvider, so getApiConfigs() hands back this same object. ApiResult reads context and
 * packageInfo from it on every call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the repository builds its client from: the app's context (settings and the user's
 * session), the store of session information (the context token) and the app's version.
 */
public final class ApiConfigs implements ConfigProvider {

    public final Context context;
    public final SharedPreferences sessionInfo;
    public final PackageInfo packageInfo;

    public ApiConfigs(Context context, SharedPreferences sessionInfo, PackageInfo packageInfo) {
        this.context = context;
        this.sessionInfo = sessionInfo;
        this.packageInfo = packageInfo;
    }

    @Override
    public ApiConfigs getApiConfigs() {
        return this;
    }
}
