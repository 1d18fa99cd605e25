/*
 * Inflates the glossary settings layout and fetches its five setting rows by id, failing at once
 * when any is absent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ir.caldenix.R
import ir.caldenix.uikit.widget.setting.SettingSwitchView
import ir.caldenix.uikit.widget.setting.SettingSwitchedView
import ir.caldenix.uikit.widget.setting.SettingValueView

/**
 * Views of the glossary settings screen (layout leitner_settings): the sync row, the reminder with
 * its time, the stack option, the flashcard display mode and the auto-play switch.
 */
class LeitnerSettingsBinding private constructor(
    @JvmField val root: View,
    @JvmField val actionSetting: SettingValueView,
    @JvmField val reminder: SettingSwitchedView,
    @JvmField val optionSetting: SettingValueView,
    @JvmField val displayMode: SettingValueView,
    @JvmField val autoPlay: SettingSwitchView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LeitnerSettingsBinding {
            // Inflated with attach false, so the parent only supplies layout params. The view is
            // added by hand only when attachToParent is set and the parent is non-null.
            val view = inflater.inflate(R.layout.leitner_settings, parent, false)
            if (attachToParent) parent?.addView(view)
            // Local helper: a missing id raises NullPointerException naming the resource, such as
            // the full name of R.id.reminder, instead of leaving a null field to fail later.
            fun <T : View> find(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return LeitnerSettingsBinding(
                view,
                find(R.id.action_setting),
                find(R.id.reminder),
                find(R.id.option_setting),
                find(R.id.display_mode),
                find(R.id.auto_play),
            )
        }
    }
}
