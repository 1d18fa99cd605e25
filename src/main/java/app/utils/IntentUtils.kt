package app.utils

import android.content.Context
import app.routing.openUrl

/** Opens links from list items. */
object IntentUtils {
    /** Opens [link] in the app that handles it; an item without a link opens nothing. */
    @JvmStatic
    fun openLink(context: Context, link: String?) {
        if (link != null) openUrl(context, link)
    }
}
