/*
 * Turns a SpeechRecognizer error code into user feedback. Most codes show a fixed toast at bottom
 * centre with duration 2000. A missing language opens a dialog that leads to the voice input
 * settings, and any other code is shown with its number and sent to Sentry.
 */
package speech

import ir.caldenix.R.string as strings
import android.content.Context
import android.speech.SpeechRecognizer
import android.view.Gravity
import app.dialog2.buildDialog
import app.toast.ToastUtils
import io.sentry.Sentry

object SpeechErrors {

	/**
	 * languageRes is passed unchanged to every toast; the dialog branch does not use it.
	 */
	fun showError(context: Context, error: Int, languageRes: Int) {
		when (error) {
			// Network timeout and network failure share the no-connection message.
			SpeechRecognizer.ERROR_NETWORK_TIMEOUT,
			SpeechRecognizer.ERROR_NETWORK -> showToast(context, strings.error_network_no_connection, languageRes)
			SpeechRecognizer.ERROR_AUDIO -> showToast(context, strings.speech_err_audio, languageRes)
			SpeechRecognizer.ERROR_SERVER -> showToast(context, strings.speech_err_server, languageRes)
			SpeechRecognizer.ERROR_CLIENT -> showToast(context, strings.speech_err_client, languageRes)
			SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> showToast(context, strings.speech_err_speech_timeout, languageRes)
			SpeechRecognizer.ERROR_NO_MATCH -> showToast(context, strings.speech_err_no_match, languageRes)
			SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> showToast(context, strings.speech_err_recognizer_busy, languageRes)
			SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> showToast(context, strings.speech_err_insufficient_permissions, languageRes)
			SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE -> {
				// Offers to open the voice input settings
				buildDialog(
						context,
						context.getText(strings.speech_err_recognizer_unavailable_title),
						context.getText(strings.speech_err_recognizer_unavailable_desc),
						context.getString(strings.settings),
						context.getString(strings.cancel),
						listener = VoiceSettingsClickListener(context)
				)
			}
			else -> {
				// Unlisted codes show the raw number, e.g. "<message>: 13", and the same text is
				// passed to Sentry.
				val s = "${context.getString(strings.speech_err_recognizer)}: $error"
				Sentry.captureMessage(s)
				ToastUtils.makeToast(context, s, 2000, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, languageRes)
			}
		}
	}

	/**
	 * Shared by every listed code; the text is resolved with getText so that styled resource text
	 * keeps its spans.
	 */
	fun showToast(context: Context, messageRes: Int, languageRes: Int)
			= ToastUtils.makeToast(context, context.getText(messageRes), 2000, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, languageRes)
}
