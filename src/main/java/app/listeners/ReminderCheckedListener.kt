/*
 * Records an analytics event on every change of the Leitner reminder switch, saves the new state
 * in AppSettings, and notifies the fragment only when the switch is turned on.
 */
package app.listeners

import android.widget.CompoundButton
import app.routing.AnalyticsLogger
import app.settings.AppSettings
import ir.caldenix.glossary.ui.ReminderSettingsFragment

class ReminderCheckedListener(
  val fragment: ReminderSettingsFragment
) : CompoundButton.OnCheckedChangeListener {

  override fun onCheckedChanged(
    buttonView: CompoundButton?,
    isChecked: Boolean
  ) {
    AnalyticsLogger.logActivityButtonClick(
      fragment.requireActivity(),
      "GlossarySettingsFragment",
      "leitner_reminder_switch",
    )

    AppSettings.instance.setLeitnerReminderEnabled(isChecked)

    // Turning the switch off only saves the setting; the fragment is not called.
    if (isChecked) {
      fragment.onReminderSwitched(true)
    }
  }
}
