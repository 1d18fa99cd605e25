/*
 * Handles button presses for three dialogs, chosen by kind: the reminder dialog of the settings
 * sheet (0), a rating prompt on the home screen (1), and the reminder dialog of the profile screen
 * (any other kind). In both reminder dialogs, negative turns the reminder off and positive opens
 * notification settings through NotificationHelper. In the rating prompt, every button stores a
 * RatingStatus in app settings.
 */
package app.listener

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import app.settings.AppSettings
import app.settings.RatingStatus
import app.image.loader.NotificationHelper
import app.toast.ToastUtils
import ir.caldenix.R
import ir.caldenix.profile.ui.ProfileFragment as ProfileUi
import ir.caldenix.ui.HomeActivity

class DialogChoiceListener(val target: Any, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val fragment = target as SettingsBottomSheet
                // Any other button, such as neutral, does nothing here.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    fragment.onReminderToggled(false)
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    NotificationHelper.openNotificationSettings(
                        fragment.activity,
                        "reminder"
                    )
                }
            }
            1 -> {
                val activity = target as HomeActivity
                // Neutral stores NEVER and negative stores NOT_RATED; only positive tries to open
                // the store page.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    AppSettings.getInstance().ratingStatus =
                        RatingStatus.NEVER
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    AppSettings.getInstance().ratingStatus =
                        RatingStatus.NOT_RATED
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    try {
                        val i = Intent(Intent.ACTION_VIEW)
                        // The listing URL is built from this app's own package name.
                        i.setData(Uri.parse("http://play.google.com/store/apps/details?id=${activity.packageName}"))
                        activity.startActivity(i)
                        // RATED is stored only after startActivity returns, so a launch that
                        // throws never marks the app as rated.
                        AppSettings.getInstance().ratingStatus =
                            RatingStatus.RATED
                    } catch (e: ActivityNotFoundException) {
                        // No app can handle the view intent, so the user sees an error toast and
                        // the status is set to NOT_RATED.
                        ToastUtils.show(activity, R.string.rate_error)
                        AppSettings.getInstance().ratingStatus =
                            RatingStatus.NOT_RATED
                    } catch (e: Exception) {
                        // Any other launch failure also falls back to NOT_RATED, but without a
                        // message.
                        AppSettings.getInstance().ratingStatus =
                            RatingStatus.NOT_RATED
                    }
                }
            }

            else -> {
                (target as ProfileUi).apply {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        onReminderToggled(false)
                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                        NotificationHelper.openNotificationSettings(
                            activity,
                            "reminder"
                        )
                    }
                }
            }
        }
    }
}
