package app.caldenix.ui

import android.content.DialogInterface
import app.remoteconfig.PromotionFab
import app.settings.AppSettings
import app.settings.PreferenceKey
import ir.caldenix.content.course.ui.CourseFragment

/**
 * Dismissal callback for the promotion shortcut dialog.  Stores the promotion as closed and
 * refreshes the promotion button of the course view.
 */
class PromotionDismissListener(
    val fragment: CourseFragment, val promotion: PromotionFab
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, i: Int) {
        val settings = AppSettings.SettingsHolder.instance
        val id = promotion.id
        val key = PreferenceKey.CLOSED_PROMOTION_ID
        // Only write when the stored id differs.
        if (id != settings.preferences.getString(key.key, null)) {
            // A null id removes the stored key rather than storing null.
            if (id == null) {
                settings.removePreference(key)
            } else {
                settings.putPreference(key, id)
            }
        }
        // Refreshes the button even when the stored id already matched and nothing was written.
        fragment.updatePromotionFab()
    }

}
