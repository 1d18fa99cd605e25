package launcher

import android.content.Intent

/** The intent the launcher sends when the user opens the app from its icon. */
val Intent.isLaunchIntent: Boolean
    get() = Intent.ACTION_MAIN == action && hasCategory(Intent.CATEGORY_LAUNCHER)
