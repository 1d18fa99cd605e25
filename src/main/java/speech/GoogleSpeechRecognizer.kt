/*
 * Drives the platform SpeechRecognizer bound to the device's configured recognition service, and
 * relays its callbacks to a SpeechListener. start only builds the recognizer and the recognize
 * intent and then signals onSpeechStarted; recording begins when startListening is called
 * afterwards. The listening flag, the stored partial results and resultsHandled carry state
 * between callbacks, so a no-match error can be turned into a result built from the last partial
 * results. When recognition is unavailable, start checks Play Services and the Google app and
 * reports a ConnectionResult instead.
 */
package speech

import ir.caldenix.R.string as strings
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import logging.AppLog
import app.network.isInternetAvailable
import com.google.android.gms.common.ConnectionResult
import io.sentry.Sentry
import java.util.Locale
import com.google.android.gms.common.GoogleApiAvailability

@Suppress("DEPRECATION")
internal class GoogleSpeechRecognizer(private val context: Context) : VoiceRecognizer, RecognitionListener {

	private var recognizer: SpeechRecognizer? = null
	private var intent: Intent? = null
	var listener: SpeechListener? = null

	/**
	 * Set once partial results have been delivered as the final result, so later errors in the
	 * same session are ignored; cleared in onReadyForSpeech.
	 */
	private var resultsHandled: Boolean = false
	private var listening: Boolean = false
	private var partialResults: Bundle? = null
	@Synchronized override fun destroy() {
		stopListening()
		val recognizer = this.recognizer
		if (recognizer != null) {
			recognizer.cancel()
			recognizer.destroy()
			// Clearing the reference lets a later start build a fresh recognizer.
			this.recognizer = null
		}
	}

	override fun isAvailable(): Boolean = recognizer != null

	@Synchronized override fun start() {
		// An existing recognizer means start already succeeded, so nothing is rebuilt.
		if (isAvailable()) return
		listener?.onConnecting()
		if (SpeechRecognizer.isRecognitionAvailable(context)) {
			var serviceName = Settings.Secure.getString(context.contentResolver, "voice_recognition_service")
			// An unset or blank secure setting falls back to the fixed component name below.
			if (serviceName == null || serviceName.isBlank()) {
				// Google specific service
				serviceName = "com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"
			}
			AppLog.debug("a", "recognition service = $serviceName")
			val component = ComponentName.unflattenFromString(serviceName)
			recognizer = SpeechRecognizer.createSpeechRecognizer(context, component)
			recognizer?.setRecognitionListener(this)

			intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
					.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.packageName)
					.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH)
					.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getRecognitionLanguage())
					.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
					.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10) // Specify max results
			listener?.onSpeechStarted()
		} else {
			// With no recognition service, report the reason: Play Services are checked first,
			// then whether the Google app is installed and enabled.
			val gac = GoogleApiAvailability.getInstance()
			val availability = gac.isGooglePlayServicesAvailable(context, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE)
			if (availability == ConnectionResult.SUCCESS) {
				try {
					val googleApp = context.packageManager.getApplicationInfo("com.google.android.googlequicksearchbox", 0)
					// If the app is installed and enabled while recognition is still unavailable,
					// the result is UNKNOWN with no resolution intent. A disabled app instead gets
					// an intent that opens its settings page.
					if (googleApp.enabled) {
						listener?.onConnectionFailed(ConnectionResult(ConnectionResult.UNKNOWN, null, context.getString(strings.services_unsupported)))
					} else {
						listener?.onConnectionFailed(ConnectionResult(ConnectionResult.SERVICE_DISABLED, getAppSettingsIntent(), context.getString(strings.google_app_disabled)))
					}
				} catch (e: PackageManager.NameNotFoundException) {
					listener?.onConnectionFailed(ConnectionResult(ConnectionResult.SERVICE_MISSING, getAppSettingsIntent(), context.getString(strings.google_app_missing)))
				}
			} else {
				listener?.onConnectionFailed(ConnectionResult(availability, gac.getErrorResolutionPendingIntent(context, availability, 0), getErrorMessage(context, availability)))
			}
		}
	}

	@Synchronized override fun stopListening() {
		// Any exception from the recognizer is swallowed, and in that case listening keeps its old
		// value.
		runCatching {
			recognizer?.stopListening()
			listening = false
		}
	}

	@Synchronized override fun startListening() {
		if (isListening()) return
		try {
			recognizer?.startListening(intent)
			listening = true
		} catch (e: SecurityException) {
			// A SecurityException is routed through onError, so it reaches the listener and Sentry
			// like any recognizer error.
			onError(SpeechRecognizer.ERROR_CLIENT)
		}
	}

	@Synchronized override fun isListening(): Boolean = listening

	/**
	 * FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent with refreshed extras.
	 */
	private fun getAppSettingsIntent(): PendingIntent = PendingIntent.getActivity(context, 1001,
			Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
					.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
					.apply {
						data = Uri.fromParts("package", "com.google.android.googlequicksearchbox", null)
					},
			PendingIntent.FLAG_IMMUTABLE or
					PendingIntent.FLAG_UPDATE_CURRENT)

	companion object {
		// Keeps the device tag only for English locales, so en-GB stays en-GB, while any other
		// language such as fr-FR falls back to en-US.
		fun getRecognitionLanguage(): String {
			val locale = Locale.getDefault()
			val tag = locale.toLanguageTag().replace("_", "-")
			AppLog.debug("a", "Device locale: $locale")
			AppLog.debug("a", "Device language tag: $tag")
			return if (locale.language == Locale.ENGLISH.language) {
				AppLog.debug("a", "language=$locale")
				tag
			} else {
				"en-US"
			}
		}

		// Maps a Play Services status to a user message; sign-in, internal and unlisted codes all
		// give an empty string.
		fun getErrorMessage(context: Context, code: Int): String {
			return when (code) {
				ConnectionResult.SERVICE_MISSING,
				ConnectionResult.SERVICE_INVALID -> context.getString(strings.services_missing, "Google Play Service")
				ConnectionResult.SERVICE_DISABLED -> context.getString(strings.services_disabled, "Google Play Service")
				ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> context.getString(strings.services_version_update_req, "Google Play Service")
				ConnectionResult.SERVICE_UPDATING -> context.getString(strings.services_updating, "Google Play Service")

				// A network error while connectivity is present is shown as an invalid-service
				// message rather than a no-connection one.
				ConnectionResult.NETWORK_ERROR -> if (context.isInternetAvailable()) {
					context.getString(strings.services_invalid, "Google Play Service")
				} else {
					context.getString(strings.error_network_no_connection)
				}
				ConnectionResult.SIGN_IN_REQUIRED -> ""
				ConnectionResult.INTERNAL_ERROR -> ""
				else -> ""
			}
		}
	}

	override fun onReadyForSpeech(params: Bundle?) {
		// Each new session starts with no partial results and no handled result.
		partialResults = null
		resultsHandled = false
		listening = true
		listener?.onReadyForSpeech()
	}

	override fun onRmsChanged(rmsdB: Float) {
		AppLog.debug("a", "onRmsChanged: $rmsdB")
		listener?.onRmsChanged(rmsdB)
	}

	override fun onBufferReceived(buffer: ByteArray?) {
		listener?.onBufferReceived(buffer)
	}

	override fun onBeginningOfSpeech() {
		partialResults = null
		listener?.onBeginningOfSpeech()
	}

	override fun onEndOfSpeech() {
		listening = false
		listener?.onEndOfSpeech()
	}

	override fun onError(error: Int) {
		if (resultsHandled) return
		// A no-match error that arrives after partial results delivers those results instead of an
		// error.
		if (error == SpeechRecognizer.ERROR_NO_MATCH) {
			partialResults?.also { bundle ->
				resultsHandled = true
				// Use the last partial results, with the unstable text appended, as the final result
				val results = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
				val unstableTexts = bundle.getStringArrayList("android.speech.extra.UNSTABLE_TEXT")
				if (results != null && unstableTexts != null) {
					// Joins the first stable and first unstable hypotheses, so "turn on" and "the
					// light" become "turn on the light"; trim strips leading and trailing
					// characters up to space.
					results[0] = "${results[0]} ${unstableTexts[0]}".trim { it <= ' ' }
				}
				// onResults delivers only when listening is false.
				return onResults(partialResults)
			}
		}
		listening = false
		listener?.onError(error)

		Sentry.captureMessage("Google speech recognition error, language=${GoogleSpeechRecognizer.getRecognitionLanguage()}, error=$error")
	}

	override fun onResults(r: Bundle?) {
		// Results that arrive while listening is still true, or a null bundle, are dropped; a
		// bundle without the recognition list gives onResults(null).
		if (!isListening() && r != null) {
			val results = r.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
			if (results != null) {
				val result = results.toTypedArray()
				AppLog.debug("a", "onResults:${result.contentToString()}")
				listener?.onResults(result)
			} else listener?.onResults(null)
		}
	}

	override fun onPartialResults(partialResults: Bundle?) {
		// Only the latest partial bundle is kept, because each callback overwrites the previous
		// one.
		this.partialResults = partialResults
	}

	override fun onEvent(eventType: Int, params: Bundle?) {
	}
}
