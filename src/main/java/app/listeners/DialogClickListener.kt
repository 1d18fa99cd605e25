/*
 * Routes dialog button presses to one of three handlers chosen by kind. Kind 0 treats target as a
 * ReminderSettingsFragment, kind 1 treats it as a Play services ConnectionResult, and any other
 * value treats it as a PaymentBaseActivity. Each branch casts target unchecked, so the kind and
 * target given to the constructor must belong together, or the click throws ClassCastException. A
 * button that a branch doesn't list does nothing.
 */
package app.listeners

import android.app.PendingIntent
import android.content.DialogInterface
import app.image.loader.NotificationHelper
import app.payment.PaymentBaseActivity
import app.routing.openWifiSettings
import com.google.android.gms.common.ConnectionResult
import ir.caldenix.glossary.ui.ReminderSettingsFragment

class DialogClickListener(
    private val target: Any,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(
        dialog: DialogInterface,
        which: Int,
    ) {
        when (kind) {
            0 -> {
                val screen = target as ReminderSettingsFragment
                // Negative turns the reminder off, positive opens notification settings.
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> {
                        screen.onReminderSwitched(false)
                    }
                    DialogInterface.BUTTON_POSITIVE -> {
                        NotificationHelper.openNotificationSettings(
                            screen.activity ?: error("activity"),
                            "reminder",
                        )
                    }
                }
            }
            1 -> {
                val target = target as ConnectionResult
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Start the resolution intent
                    try {
                        // If the resolution is null, the !! throws inside the try, and a failed
                        // send is caught too. Either way the press simply has no effect.
                        val resolution: PendingIntent = target.resolution!!
                        resolution.send()
                    } catch (e: Exception) {
                        // Ignore
                    }
                }
            }
            else -> {
                val screen = target as PaymentBaseActivity
                when (which) {
                    // Neutral opens Wi-Fi settings and positive confirms; a negative press is
                    // ignored in this branch.
                    DialogInterface.BUTTON_NEUTRAL -> {
                        openWifiSettings(screen)
                    }
                    DialogInterface.BUTTON_POSITIVE -> {
                        screen.onDialogConfirmed()
                    }
                }
            }
        }
    }
}
