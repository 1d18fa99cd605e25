/*
 * Runs speech recognition inside a card. A mic tap goes through onMicClicked, which may show a
 * notice instead; otherwise it marks a start as pending and calls startRecognition with the engine
 * chosen from AppSettings and the parsed "speaking" flag config. switchEngine reuses or replaces
 * the single recognizer and wires each new one to internalListener. That listener drives the IDLE,
 * LISTENING and PROCESSING layouts through applyState, feeds the level meter and forwards events
 * to audioListener. The click path and the engine callbacks share recognizer, startPending and
 * speechStarted, and reset tears the engine down.
 */
package ir.caldenix.content.unit.ui.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.dialog.BrowserLauncher
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.google.android.gms.common.ConnectionResult
import com.google.android.material.card.MaterialCardView
import com.google.android.material.color.MaterialColors
import com.karumi.dexter.Dexter
import databinding.SpeechRecognizerViewBinding
import app.dialog2.showConfirm
import app.dialog2.showMessage
import app.feature.FeatureFlags
import app.feature.FeatureMessageTracker
import app.routing.AppGson
import speech.SpeechResult
import ir.caldenix.R
import app.remoteconfig.Speaking
import app.settings.AppSettings
import speech.GoogleSpeechRecognizer
import speech.CaldenixSpeechRecognizer
import speech.RecognizerType
import speech.SpeechListener
import speech.VoiceRecognizer
import app.toast.ToastUtils
import app.ui.listeners.ClickHandler
import java.util.LinkedList
import kotlin.math.abs

class SpeechRecognizerView : MaterialCardView {
    private val viewBinding: SpeechRecognizerViewBinding
    /**
     * The one live engine. switchEngine creates or reuses it, and reset destroys and clears it, so
     * it is null before the first start and after any reset or detach.
     */
    private var recognizer: VoiceRecognizer? = null
    private var audioListener: SpeechListener? = null
    /**
     * Assigned once in the constructor and attached to each engine that switchEngine builds.
     */
    var internalListener: SpeechListener
    /**
     * Must be set through setSpeechParam before any CALDENIX start, because switchEngine reads it
     * with !!.
     */
    private var speechParam: CaldenixSpeechRecognizer.SpeechParam? = null
    /**
     * Set by onMicClicked and cleared by stopRecognition. While it is true, onSpeechStarted calls
     * startListening. reset leaves it unchanged.
     */
    private var startPending: Boolean = false
    /**
     * True from onSpeechStarted until reset. onConnectionFailed falls back to the other engine
     * only while it is still false.
     */
    private var speechStarted: Boolean = false
    /**
     * Level-meter state: currentLevel is the last committed sample, lastSampleTime is the time of
     * that commit (-1 before any sample), and rmsSamples holds the values received since.
     */
    private var currentLevel: Float = 0f
    private var lastSampleTime: Long = -1L
    private val rmsSamples = LinkedList<Float>()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        R.attr.speechRecognizerViewStyle
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        clipToPadding = false
        clipChildren = false
        LayoutInflater.from(context).inflate(R.layout.speech_recognizer_view, this)
        viewBinding = SpeechRecognizerViewBinding.bind(this)

        // The "**" key path matches every layer, so the whole animation is tinted with
        // colorPrimary, or 0 if the theme lacks it.
        viewBinding.progressView.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) {
            SimpleColorFilter(MaterialColors.getColor(context, android.R.attr.colorPrimary, 0))
        }

        // Internal listener that updates the UI state and forwards events to [audioListener]
        internalListener = object : SpeechListener {
            override fun onReadyForSpeech() {
                viewBinding.errorView.text = "Speak now"
                // With the container disabled, onMicClicked returns at once for taps on it, while
                // taps on the card still reach the stop path.
                viewBinding.container.isEnabled = false
                applyState(RecognitionState.LISTENING)
                audioListener?.onReadyForSpeech()
            }

            // Not forwarded to audioListener. This pairs with startRecognition: an unavailable
            // engine only gets start(), and startListening follows here if a start is still
            // pending.
            override fun onSpeechStarted() {
                speechStarted = true
                if (startPending) {
                    recognizer?.startListening()
                }
            }

            override fun onBeginningOfSpeech() {
                audioListener?.onBeginningOfSpeech()
            }

            override fun onConnecting() {
                viewBinding.errorView.text = "Connecting.."
                applyState(RecognitionState.PROCESSING)
            }

            // Samples are batched, and a commit happens at most once per 51 ms. Example: with
            // currentLevel 0 and samples 3, 5, -1, the lowest is -1 (distance 1) and the highest
            // is 5 (distance 5), so 5 is committed. The bar uses the latest rmsdB instead: with
            // height 100 and rmsdB 7, the cap is 80, the target 5 maps to 40, and a previous last
            // bar of 20 becomes 20 + 20 * 0.75 = 35.
            override fun onRmsChanged(rmsdB: Float) {
                rmsSamples.add(rmsdB)
                val nowTime = System.currentTimeMillis()
                // The first sample only starts the clock; it stays in rmsSamples for the next
                // window.
                if (lastSampleTime == -1L) {
                    lastSampleTime = nowTime
                    return
                }
                val difference = nowTime - lastSampleTime
                if (difference < 51) return
                var lowest = Float.MAX_VALUE
                var highest = -Float.MAX_VALUE
                for (sample in rmsSamples) {
                    if (sample < lowest) lowest = sample
                    if (sample > highest) highest = sample
                }
                var furthest = lowest
                var distance = abs(currentLevel - lowest)
                val highestDistance = abs(currentLevel - highest)
                // Equal distances pick the highest sample.
                if (!(distance > highestDistance)) {
                    furthest = highest
                    distance = highestDistance
                }
                // Zero distance means every sample equals currentLevel, so nothing is drawn and
                // the window keeps growing.
                if (distance > 0) {
                    currentLevel = furthest
                    lastSampleTime = nowTime
                    rmsSamples.clear()
                    viewBinding.header.apply {
                        // This return leaves onRmsChanged itself, after the commit above.
                        if (barCount <= 0) return
                        val actualMaxHeight =
                            height * 0.8F
                        val actualTargetLevel =
                            (rmsdB - 2.0F).coerceAtLeast(0F)
                        val newLevel = if (actualTargetLevel == 0F) {
                            barMinHeight
                        } else {
                            val mappedLevel = (actualTargetLevel / 10F) * actualMaxHeight
                            when {
                                mappedLevel > actualMaxHeight -> actualMaxHeight
                                else -> mappedLevel
                            }
                        }
                        // Shifts every bar one slot left and drops index 0, so the newest value
                        // enters at the right end.
                        for (i in 0 until (barCount - 1)) {
                            barHeights[i] = barHeights[i + 1]
                        }
                        val lastIndex = barCount - 1
                        val previous = barHeights[lastIndex]
                        // Ease the newest bar towards the new level
                        barHeights[lastIndex] = (newLevel - previous) * 0.75f + previous
                        invalidate()
                    }
                }
            }

            override fun onBufferReceived(buffer: kotlin.ByteArray) {
                audioListener?.onBufferReceived(buffer)
            }

            override fun onEndOfSpeech() {
                applyState(RecognitionState.PROCESSING)
                viewBinding.errorView.text = ""
                currentLevel = 0F
                rmsSamples.clear()
                // Passing false clears startPending and re-enables the container without calling
                // stopListening, because this end came from the engine.
                stopRecognition(false)
                audioListener?.onEndOfSpeech()
            }

            override fun onError(error: Int) {
                // The engine is kept, not destroyed, so switchEngine may reuse it on the next tap.
                applyState(RecognitionState.IDLE)
                viewBinding.errorView.text = ""
                audioListener?.onError(error)
            }

            override fun onResults(results: kotlin.Array<kotlin.String>) {
                // All three result callbacks end the same way: back to IDLE, with the value passed
                // on unchanged.
                applyState(RecognitionState.IDLE)
                viewBinding.errorView.text = ""
                audioListener?.onResults(results)
            }

            override fun onTextResult(text: String?) {
                applyState(RecognitionState.IDLE)
                viewBinding.errorView.text = ""
                audioListener?.onTextResult(text)
            }

            override fun onResult(result: SpeechResult?) {
                applyState(RecognitionState.IDLE)
                viewBinding.errorView.text = ""
                audioListener?.onResult(result)
            }

            override fun onConnectionFailed(failure: ConnectionResult) {
                // Read before reset(), which clears speechStarted and the engine. Fallback is only
                // tried when the engine failed before speech began.
                val started = speechStarted
                val failedEngine = this@SpeechRecognizerView.recognizer
                reset()
                viewBinding.errorView.text = "Connection failed!"

                // Parsed again on each failure. JSON that fails to parse gives null, which rules
                // out any fallback.
                val config = FeatureFlags.instance.getFlag("speaking")?.stateValue?.let {
                    runCatching { AppGson.fromJson(Speaking::class.java, it) }.getOrNull()
                }
                // ── Auto-fallback when the first-choice engine can't deliver ──
                if (!started && AppSettings.instance.speechRecognizer == RecognizerType.AUTO
                    && FeatureFlags.instance.getFlag("speaking")?.isEnabled == true
                    && config != null && config.caldenixEnabled
                ) {
                    // Each branch fires only from the preferred engine, so a failing fallback
                    // engine ends in the error handling below instead of switching back. Example:
                    // with CALDENIX first, a Lexora failure starts Google; if Google then fails,
                    // neither branch matches.
                    when {
                        failedEngine is CaldenixSpeechRecognizer && config.caldenixFirst -> {
                            // startPending survives reset, so the new engine starts listening by
                            // the same path.
                            startRecognition(RecognizerType.GOOGLE)
                            return
                        }

                        failedEngine is GoogleSpeechRecognizer && !config.caldenixFirst -> {
                            startRecognition(RecognizerType.CALDENIX)
                            return
                        }
                    }
                }

                // With a resolution and a non-empty message, confirming sends the resolution
                // intent. With a resolution but an empty message, only the error text shows.
                // Without a resolution, the message goes to a toast.
                val resolution = failure.resolution
                val message = failure.errorMessage
                if (resolution != null) {
                    if (!TextUtils.isEmpty(message)) {
                        showConfirm(context, null, message) { _, _ ->
                            failure.resolution?.send()
                        }
                    }
                } else {
                    ToastUtils.showShortText(this@SpeechRecognizerView.context, message)
                }
            }
        }
        // The card and the container share one handler, and onMicClicked tells them apart only
        // through isEnabled.
        setOnClickListener(::onMicClicked)
        viewBinding.container.setOnClickListener(::onMicClicked)
        // the engine's label opens the speaking settings
        viewBinding.footer.setOnClickListener(ClickHandler(this, 3))
        refreshUi()
    }

    private val defaultEngine: RecognizerType
        get() {
            // The result is CALDENIX only when the flag is on, the config parses, Caldenix is
            // enabled and the setting is CALDENIX or AUTO with isCaldenixFirst. Anything else,
            // including a config that fails to parse, gives GOOGLE.
            val preferred = AppSettings.instance.speechRecognizer
            val config = FeatureFlags.instance.getFlag("speaking")?.stateValue?.let {
                runCatching { AppGson.fromJson(Speaking::class.java, it) }.getOrNull()
            }
            if (FeatureFlags.instance.getFlag("speaking")?.isEnabled == true
                && config != null && config.caldenixEnabled
            ) {
                if (preferred == RecognizerType.CALDENIX || (preferred == RecognizerType.AUTO && config.caldenixFirst)) {
                    return RecognizerType.CALDENIX
                }
            }
            return RecognizerType.GOOGLE
        }

    /**
     * Replaces audioListener outright. After addResultListener, this drops the group until
     * addResultListener runs again and wraps the new listener.
     */
    fun setAudioRecognizerListener(listener: SpeechListener?) {
        audioListener = listener
    }

    internal fun setSpeechParam(param: CaldenixSpeechRecognizer.SpeechParam) {
        speechParam = param
    }

    @Synchronized
    fun reset() {
        applyState(RecognitionState.IDLE)
        viewBinding.container.isEnabled = true
        viewBinding.errorView.text = ""
        recognizer?.destroy()
        recognizer = null
        speechStarted = false
    }

    @Synchronized
    fun startRecognition(type: RecognizerType?) {
        switchEngine(type)
        recognizer?.apply {
            if (isAvailable()) {
                startListening()
            } else {
                start()
            }
        }
        viewBinding.container.isEnabled = false
    }

    @Synchronized
    fun stopRecognition(closeRecognizer: Boolean) {
        startPending = false
        if (closeRecognizer) recognizer?.stopListening()
        viewBinding.container.isEnabled = true
    }

    @Synchronized
    fun switchEngine(recognizerType: RecognizerType?) {
        val autoModeEnabled = isAutoSpeechEnabled()
        // A null type throws here. CALDENIX also needs setSpeechParam first, or the assignment
        // below throws. Params are reassigned even when the engine is reused.
        when (recognizerType!!) {
            RecognizerType.CALDENIX -> {
                viewBinding.emptyView.text = if (autoModeEnabled) "Auto (Lexora)" else "Lexora"

                // An engine of the right kind is kept. Any other goes through reset, which
                // destroys it and returns the view to IDLE, before a fresh one is built.
                if (recognizer !is CaldenixSpeechRecognizer) {
                    reset()
                    recognizer = CaldenixSpeechRecognizer(context).apply {
                        listener = internalListener
                    }
                }
                (recognizer as CaldenixSpeechRecognizer).params = speechParam!!
            }

            else -> {
                viewBinding.emptyView.text = if (autoModeEnabled) "Auto (Google)" else "Google"

                if (recognizer !is GoogleSpeechRecognizer) {
                    reset()
                    recognizer = GoogleSpeechRecognizer(context).apply {
                        listener = internalListener
                    }
                }
            }
        }
    }

    fun refreshUi() {
        // Example: setting AUTO, flag on, Caldenix enabled but not first gives GOOGLE from
        // defaultEngine and the Auto prefix from isAutoSpeechEnabled, so the label reads "Auto
        // (Google)".
        viewBinding.emptyView.text = if (defaultEngine == RecognizerType.CALDENIX) {
            if (isAutoSpeechEnabled()) "Auto (Lexora)" else "Lexora"
        } else {
            if (isAutoSpeechEnabled()) "Auto (Google)" else "Google"
        }
        viewBinding.container.visibility = if (FeatureFlags.instance.getFlag("speaking")?.isEnabled == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    internal fun onMicClicked(view: View) {
        if (!view.isEnabled) return
        // A tap while the engine listens stops it. Otherwise the notice check and the start run
        // under the view's lock, the same monitor that reset and switchEngine use.
        if (recognizer?.isListening() == true) {
            stopRecognition(true)
        } else {
            synchronized(this@SpeechRecognizerView) {
                if (installModelIfNeeded()) return
                // Listening starts from onSpeechStarted() once the engine is ready
                startPending = true
                startRecognition(defaultEngine)
            }
        }
    }

    /**
     * Returns true only when a notice was shown: the flag is on and Caldenix is disabled in the
     * config, but the setting still prefers CALDENIX.
     */
    fun installModelIfNeeded(): Boolean {
        val speechRecognizer = AppSettings.instance.speechRecognizer
        val config = FeatureFlags.instance.getFlag("speaking")?.stateValue?.let {
            runCatching { AppGson.fromJson(Speaking::class.java, it) }.getOrNull()
        }
        if (FeatureFlags.instance.getFlag("speaking")?.isEnabled == true
            && config != null && !config.caldenixEnabled
        ) {
            // Show each message only once
            if (speechRecognizer == RecognizerType.CALDENIX
                || (speechRecognizer == RecognizerType.AUTO
                        && config.caldenixFirst)
            ) {
                val message = config.message
                // A notice shows once per message id: a new id in the config shows it again. A
                // null message returns false, and the start goes ahead.
                if (message != null && FeatureMessageTracker.forKey("speaking").seenVersion != message.id) {
                    BrowserLauncher.show(context, message)
                    FeatureMessageTracker.forKey("speaking").markSeen(message.id)
                    return true
                }
            }
        }
        return false
    }

    fun requestRecordPermission(resultCallback: PermissionResultCallback) {
        // If the permission is held, the callback runs at once. Otherwise a non-cancelable dialog
        // starts the Dexter request from its button, and the callback runs after grant or denial
        // alike.
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
            == PackageManager.PERMISSION_GRANTED
        ) {
            resultCallback.onResult()
        } else {
            showMessage(context, R.string.speaking_permission_alert) { _, _ ->
                Dexter.withContext(context)
                    .withPermission(Manifest.permission.RECORD_AUDIO)
                    .withListener(RecordAudioPermissionListener(resultCallback))
                    .check()
            }.setCancelable(false)
        }
    }

    /**
     * The meter header shows only in LISTENING, the progress animation only in PROCESSING, and
     * retry and footer only in IDLE.
     */
    private fun applyState(st: RecognitionState) {
        when (st) {
            RecognitionState.IDLE -> {
                viewBinding.header.visibility = View.INVISIBLE
                viewBinding.progressView.visibility = View.INVISIBLE
                viewBinding.retryView.visibility = View.VISIBLE
                viewBinding.footer.visibility = View.VISIBLE
            }

            RecognitionState.LISTENING -> {
                viewBinding.header.visibility = View.VISIBLE
                viewBinding.progressView.visibility = View.INVISIBLE
                viewBinding.retryView.visibility = View.INVISIBLE
                viewBinding.footer.visibility = View.INVISIBLE
            }

            RecognitionState.PROCESSING -> {
                viewBinding.header.visibility = View.INVISIBLE
                viewBinding.progressView.visibility = View.VISIBLE
                viewBinding.retryView.visibility = View.INVISIBLE
                viewBinding.footer.visibility = View.INVISIBLE
            }
        }
    }

    fun interface PermissionResultCallback {
        fun onResult()
    }

    enum class RecognitionState {
        IDLE,
        LISTENING,
        PROCESSING
    }

    companion object {
        @JvmStatic
        fun isAutoSpeechEnabled(): Boolean {
            val preferred = AppSettings.instance.speechRecognizer
            val config = FeatureFlags.instance.getFlag("speaking")?.stateValue?.let {
                runCatching { AppGson.fromJson(Speaking::class.java, it) }.getOrNull()
            }
            return preferred == RecognizerType.AUTO
                    && FeatureFlags.instance.getFlag("speaking")?.isEnabled == true
                    && config != null && config.caldenixEnabled
        }
    }

    /**
     * Listeners told of every event next to the one set by setAudioRecognizerListener, which the
     * group takes in as its first member.
     */
    private val resultListeners = speech.SpeechListenerGroup()

    fun addResultListener(listener: SpeechListener) {
        // The identity check installs the group only once. Example: with audioListener A, adding B
        // makes a group with first = A plus B and sets it as audioListener; adding C then only
        // appends C.
        if (audioListener !== resultListeners) {
            resultListeners.first = audioListener
            audioListener = resultListeners
        }
        resultListeners.add(listener)
    }

    /** True while the engine has the mic open. */
    fun isRecording(): Boolean = recognizer?.isListening() == true

    /** The host came back: the engine label and the mic follow the settings changed meanwhile. */
    fun resume() = refreshUi()

    override fun onDetachedFromWindow() {
        // Tears the engine down when the view leaves the window, before the superclass handles the
        // detach.
        reset()
        super.onDetachedFromWindow()
    }
}
