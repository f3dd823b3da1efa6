package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the repository builds its client from: the app's context (settings and the user's
 * session), the store of session information (the context token) and the app's version.
 */
public final class ApiConfigs implements ConfigProvider {

    public final Context session;
    public final SharedPreferences sessionInfo;
    public final PackageInfo packageInfo;

    public ApiConfigs(Context session, SharedPreferences sessionInfo, PackageInfo packageInfo) {
        this.session = session;
        this.sessionInfo = sessionInfo;
        this.packageInfo = packageInfo;
    }

    @Override
    public ApiConfigs getApiConfigs() {
        return this;
    }
}
