/*
 * Applies the night mode switch: it logs the click, closes the settings sheet, sets the app-wide
 * default night mode to yes or no, and saves that mode under NIGHT_MODE.
 */
package app.listener

import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatDelegate
import app.settings.AppSettings
import app.settings.PreferenceKey
import app.databinding.SettingsBinding
import app.routing.AnalyticsLogger
import ir.caldenix.uikit.widget.setting.SettingSwitchView

class NightModeSwitchListener(
    val fragment: SettingsBottomSheet,
    val switchView: SettingsBinding
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val ctx = fragment.requireActivity()
        AnalyticsLogger.logButtonClick(ctx, switchView.nightModeSwitch as SettingSwitchView, "AppMenu")
        // setDefaultNightMode can recreate running activities, so the sheet is dismissed before
        // the mode changes.
        fragment.dismiss()
        val newMode = if (isChecked) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        AppCompatDelegate.setDefaultNightMode(newMode)
        AppSettings.getInstance()
            .putPreference(PreferenceKey.NIGHT_MODE, newMode)
    }
}
