/*
 * Records speech through a VadRecorder, uploads the recorded file to the server with the current
 * params, and turns the outcome into SpeechListener callbacks. start creates the recorder once,
 * registers this object as its listener and starts recording. The recorder's callbacks come back
 * through RecognitionListener2 and are relayed to the listener. At end of speech the upload runs
 * on an IO coroutine in scope, and the answer is posted back on the main thread. params must be
 * set before speech ends, and destroy tears down the recorder and any upload in progress.
 */
package speech

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.speech.SpeechRecognizer
import errors.ErrorIntentFactory
import logging.AppLog
import app.network.isInternetAvailable
import app.recording.RecognitionListener2
import ir.caldenix.data.WebService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vad.VadRecorder

@Suppress("DEPRECATION")
internal class CaldenixSpeechRecognizer(private val context: Context) : VoiceRecognizer, RecognitionListener2 {


	/**
	 * SupervisorJob keeps one failed upload from cancelling the scope; destroy cancels its
	 * children but leaves the scope itself usable for later uploads.
	 */
	val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
	private var recorder: VadRecorder? = null
	var listener: SpeechListener? = null

	@Synchronized override fun destroy() {
		recorder?.requestStop()
		recorder = null
		job?.cancel()
		scope.coroutineContext[Job]?.children?.forEach(Job::cancel)
	}

	@Synchronized override fun isAvailable(): Boolean = recorder != null && context.isInternetAvailable()

	@Synchronized override fun start() {
		// Returns when a recorder already exists and the network is up, so a repeated start does
		// not create a second recorder.
		if (isAvailable()) return
		listener?.onConnecting()
		if (!context.isInternetAvailable()) {
			listener?.onError(SpeechRecognizer.ERROR_NETWORK)
		} else if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_DENIED) {
			if (recorder == null) {
				recorder = VadRecorder(context, 0).apply {
					listener = this@CaldenixSpeechRecognizer
				}
			}
			startListening()
		} else {
			listener?.onError(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS)
		}

	}

	@Synchronized override fun stopListening() {
		if (isListening()) {
			recorder?.pause()
		}
	}

	@Synchronized override fun startListening() {
		if (isListening()) return
		try {
			recorder?.start()
		} catch (e: Exception) {
			throw RuntimeException(e)
		}
	}

	@Synchronized override fun isListening(): Boolean {
		return recorder?.isRunning() ?: false
	}

	override fun onReadyForSpeech() {
		listener?.onReadyForSpeech()
	}

	override fun onRmsChanged(rms: Float) {
		AppLog.debug("c", "onRmsChanged: $rms")
		listener?.onRmsChanged(rms)

	}

	override fun onBufferReceived(buffer: ByteArray?) {
		listener?.onBufferReceived(buffer)
	}

	override fun onBeginningOfSpeech() {
		listener?.onBeginningOfSpeech()
	}

	override fun onEndOfSpeech() {
		listener?.onEndOfSpeech()
		val recorder = recorder
		val file = recorder?.outputFile
		// A recorder flagged as stopped yields a null result and no upload.
		if (recorder != null && recorder.stopped.get()) {
			listener?.onResults(null)
		} else if (file != null && file.exists()) {
			val params = params
			// Without params nothing is uploaded and the file stays on disk; the listener gets a
			// fixed text instead of a result.
			if (params == null) {
				listener?.onTextResult("SpeechParam is NULL")
				return
			}
			// Upload the recording off the main thread, then report back on the main thread
			job = scope.launch(Dispatchers.IO) {
				val resp = WebService.ApiClientHolder.uploadSpeech(
					file.absolutePath,
					params.text.orEmpty(),
					params.answers,
					params.isAnswerVisible,
				)
				// The file is deleted after the upload call returns, whether the response
				// succeeded or not.
				file.delete()
				withContext(Dispatchers.Main) {
					if (resp.success)
						listener?.onResult(resp.value)
					else
						listener?.onTextResult(resp.errorMessage())
				}
			}
		}
	}

	override fun onError(e: Throwable) {
		AppLog.debug("c", "onError: ${e.message}")
		listener?.onTextResult(ErrorIntentFactory.getMessage(context, e))
	}

	data class SpeechParam(
		val text: String? = null,
		val answers: List<String>? = emptyList(),
		val isAnswerVisible: Boolean = false,
	)
	var params: SpeechParam? = null
	private var job: Job? = null
}
