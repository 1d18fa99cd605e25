/*
 * Handles the dialog's positive button by opening the voice input settings screen. When no
 * activity handles that action, it opens the main settings screen and shows a toast; other buttons
 * do nothing.
 */
package speech

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import app.toast.ToastUtils

class VoiceSettingsClickListener(private val context: Context) : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			try {
				Intent("android.settings.VOICE_INPUT_SETTINGS")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
						.also { context.startActivity(it) }
			} catch (e: ActivityNotFoundException) {
				// NEW_TASK is added because the context need not be an activity.
				Intent(Settings.ACTION_SETTINGS)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
						.also { context.startActivity(it) }

				ToastUtils.showLongText(context, "Voice Input settings not found.")
			}
		}
	}
}
