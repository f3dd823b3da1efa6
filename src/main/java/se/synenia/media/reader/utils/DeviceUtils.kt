/*
 * Finds which installed apps can show a web page and which should host it as a Custom Tab.
 * getCustomTabsSupport asks the package manager once for every activity that views an https
 * address, then narrows that list twice: to the default handler, and to packages offering a Custom
 * Tabs service.
 */
package se.synenia.media.reader.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient

object DeviceUtils {

    /**
     * The browsers that can show a web page: [supportingPackage] serves Custom Tabs (the default
     * browser first), [browserPackage] is the default browser. Either is null where none is.
     */
    class CustomTabSupport(val supportingPackage: String?, val browserPackage: String?)

    @JvmStatic
    fun getCustomTabsSupport(context: Context): CustomTabSupport {
        val packageManager = context.packageManager
        val webPage = Intent(Intent.ACTION_VIEW, Uri.parse("https://"))
        /**
         * Flag 0 lists every matching activity, not only default ones; a package with several such
         * activities can appear more than once.
         */
        val browsers = packageManager.queryIntentActivities(webPage, 0).map { it.activityInfo.packageName }
        // With no default browser this resolves to the system's chooser, which is no browser.
        val defaultBrowser = packageManager.resolveActivity(webPage, PackageManager.MATCH_DEFAULT_ONLY)
            ?.activityInfo?.packageName?.takeIf { it in browsers }
        return CustomTabSupport(CustomTabsClient.getPackageName(context, browsers), defaultBrowser)
    }
}
