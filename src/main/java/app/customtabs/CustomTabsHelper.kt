package app.customtabs

import android.content.Context
import androidx.browser.customtabs.CustomTabsClient

/** Picks the package that serves custom tabs on this device. */
object CustomTabsHelper {

    /** The default browser when it serves custom tabs, else another package that does; null when none does. */
    @JvmStatic
    fun getPackageNameToUse(context: Context): String? = CustomTabsClient.getPackageName(context, null)
}
