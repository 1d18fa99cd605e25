/*
 * Hosts speech recognition in a card and chooses between a Google recognizer and a
 * LearnitSpeechRecognizer (type CALDENIX) using the stored preference and the "speaking" remote
 * config. A tap on the ripple goes to SpeakClickListener, then updateSpeechModel, which may start
 * a model install instead of listening, and then to startRecognizer(getDefault());
 * setRecognizerType builds a new manager only when the type changes. Recognizer events arrive in
 * the private recognitionListener, which updates the status text, ripple and loading animation and
 * then passes most events on to audioListener. With preference AUTO, a connection failure moves
 * once to the other engine. setSpeechParam must be called before any CALDENIX start.
 */
package ir.caldenix.ui.lessonstory.view

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.google.android.gms.common.ConnectionResult
import com.google.android.material.card.MaterialCardView
import com.google.android.material.color.MaterialColors
import com.karumi.dexter.Dexter
import config.AppConfig
import config.SpeechModelStore
import dialog.DialogUtils
import info.kimjihyok.ripplelibrary.Rate
import info.kimjihyok.ripplelibrary.VoiceRippleView
import installer.SpeechModelInstaller
import ir.caldenix.R
import ir.caldenix.app.CaldenixApp
import ir.caldenix.base.widget.IconView
import model.SpeakingModel
import recognizer.GoogleSpeechRecognizer
import recognizer.LearnitSpeechRecognizer
import recognizer.RecognitionListener
import recognizer.RecognizerType
import recognizer.SpeechRecognizer
import result.SpeechResult
import toastutil.ToastUtils
import views.ViewUtils
import java.util.LinkedList

class SpeechRecognizerView : MaterialCardView {

    private lateinit var rippleView: VoiceRippleView
    private lateinit var modeLabel: TextView
    private lateinit var statusText: TextView
    private lateinit var speakAnimation: LottieAnimationView
    /**
     * Current recognizer; null until the first start, and replaced only when the requested type
     * differs from its class.
     */
    private var manager: SpeechRecognizer? = null
    private lateinit var toggleIcon: IconView

    /**
     * Receives events from recognitionListener after this view has updated its own UI; release
     * sets it to null.
     */
    private var audioListener: RecognitionListener? =
        null
    /**
     * Copied into the Caldenix recognizer's textParam on every setRecognizerType(CALDENIX) call,
     * so it must be non-null by then.
     */
    private var speechParam: LearnitSpeechRecognizer.SpeechParam? = null
    /**
     * When true at a connection failure, the AUTO fallback is skipped; stopAndReset sets it back
     * to false.
     */
    private var isRestarting = false
    private var isStarting = false
    /**
     * Last level sent to the ripple; onLevelChanged measures new samples against it, and
     * onEndOfSpeech resets it to 0.
     */
    private var peakLevel = 0f
    /**
     * Time in ms of the last level pushed to the ripple; -1 only until the first sample arrives,
     * because end of speech does not reset it.
     */
    private var lastSampleTime = -1L
    /**
     * Levels buffered since the last push; cleared on each push and at end of speech.
     */
    private val levelSamples: MutableList<Float> = LinkedList()

    constructor(context: Context) : super(context, null) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    /**
     * Below API 23, or when RECORD_AUDIO is already granted, the callback runs at once; otherwise
     * a non-cancelable confirm dialog is shown and the Dexter request runs from its lambda. The
     * context must be an Activity, or the cast throws.
     */
    fun requestRecordPermission(callback: PermissionCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
        ) {
            DialogUtils.confirm(context, R.string.ask_for_microphone_permission) {
                Dexter.withActivity(context as Activity)
                    .withPermission(Manifest.permission.RECORD_AUDIO)
                    .withListener(PermissionListenerAdapter(callback))
                    .check()
            }.setCancelable(false)
        } else {
            callback.onResult()
        }
    }

    /**
     * STATE_START shows the mic drawable and hides the Lottie animation, and STATE_LOADING does
     * the reverse; any other value changes nothing.
     */
    private fun setSpeakButtonState(state: Int) {
        if (state == STATE_START) {
            rippleView.setMicDrawableVisible(true)
            speakAnimation.setVisibility(View.INVISIBLE)
        } else if (state == STATE_LOADING) {
            rippleView.setMicDrawableVisible(false)
            speakAnimation.setVisibility(View.VISIBLE)
        }
    }

    fun refreshUi() {
        val recognizerType = getDefault()
        // Shows the engine getDefault resolves to, with an Auto prefix when isAutoSpeechEnabled is
        // true; e.g. preference AUTO, flag on, speech enabled and auto not preferred gives "Auto
        // (Google)".
        modeLabel.setText(
            if (recognizerType === RecognizerType.CALDENIX)
                if (isAutoSpeechEnabled()) "Auto (CaldeNix)" else "CaldeNix" else if (isAutoSpeechEnabled()) "Auto (Google)" else "Google"
        )
        val f = AppConfig.getFlag("speaking")
        // The toggle is shown only when the speaking flag exists and is enabled.
        toggleIcon.setVisibility(if (f != null && f.isEnabled()) VISIBLE else GONE)
    }

    /**
     * A recognizer is created only when the type changes; the old one is cancelled first so its
     * session ends before replacement. Precondition for CALDENIX: setSpeechParam was given a
     * non-null value, otherwise this throws.
     */
    @Synchronized
    fun setRecognizerType(type: RecognizerType) {
        val autoEnabled = isAutoSpeechEnabled()
        if (type === RecognizerType.CALDENIX) {
            modeLabel.setText(if (autoEnabled) "Auto (CaldeNix)" else "CaldeNix")

            if (manager !is LearnitSpeechRecognizer) {
                stopAndReset()
                manager = LearnitSpeechRecognizer(context).apply {
                    // New recognizers report to the private recognitionListener, not to
                    // audioListener directly.
                    listener = recognitionListener
                }
            }
            (manager as LearnitSpeechRecognizer).textParam = speechParam!!
        } else {
            modeLabel.setText(if (autoEnabled) "Auto (Google)" else "Google")

            if (manager !is GoogleSpeechRecognizer) {
                stopAndReset()
                manager = GoogleSpeechRecognizer(context).apply {
                    listener = recognitionListener
                }
            }
        }
    }

    /**
     * Returns the view to idle: the ripple is cleared, the mic is shown, the toggle is re-enabled
     * and the status is blanked, and then any recognizer is cancelled. It runs before a recognizer
     * swap, on connection failure and on release.
     */
    @Synchronized
    fun stopAndReset() {
        // stop the ripple animation
        rippleView.l = false
        rippleView.b = 0
        rippleView.c = 0
        rippleView.invalidate()
        setSpeakButtonState(STATE_START)
        toggleIcon.isEnabled = true
        statusText.text = ""

        // With no recognizer yet, only the UI part has any effect.
        manager?.cancel()
        // Clearing this lets a later connection failure try the AUTO fallback again.
        isRestarting = false
    }

    @Synchronized
    fun release() {
        // Unlike stopRecognizer, this cancels the recognizer and detaches audioListener, so
        // nothing more is passed on; the manager object itself is kept.
        stopAndReset()
        setAudioRecognizerListener(null)
    }

    fun setSpeakEnabled(enable :Boolean) {
        ViewUtils.setEnabledRecursive(this, enable)
        // Half alpha marks the disabled state on top of the recursive enabled flag.
        rippleView.alpha = if (enable) 1f else 0.5f
    }

    private fun initViews(context: Context) {
        // The lookups below use !!, so an id missing from speech_recognizer_layout throws while
        // the view is being constructed.
        inflate(context, R.layout.speech_recognizer_layout, this)
        clipToPadding = false
        clipChildren = false
        rippleView = findViewById(R.id.rippleView)!!
        rippleView.setRippleSampleRate(Rate.LOW)
        rippleView.setRippleDecayRate(Rate.HIGH)
        rippleView.setBackgroundRippleRatio(1.4f)
        speakAnimation = findViewById(R.id.speakAnimation)!!
        // KeyPath "**" matches every layer, so the whole loading animation is tinted with the
        // theme's colorAccent.
        speakAnimation.addValueCallback(
            KeyPath("**"),
            LottieProperty.COLOR_FILTER
        ) {
            PorterDuffColorFilter(
                MaterialColors.getColor(this, androidx.appcompat.R.attr.colorAccent),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        rippleView.setOnClickListener(SpeakClickListener())
        statusText = findViewById(R.id.statusText)!!
        modeLabel = findViewById(R.id.tv_recog_mode)!!
        toggleIcon = findViewById(R.id.icon_toggle)!!
        toggleIcon.setOnClickListener(ToggleClickListener())
        // refreshUi reads modeLabel and toggleIcon, so it must come after their lookups.
        refreshUi()
    }

    @Synchronized
    fun startRecognizer(type: RecognizerType) {
        // setRecognizerType runs first so that manager is non-null for the !! below; for CALDENIX
        // it throws when speechParam is null. A manager that is already running is resumed rather
        // than started again.
        setRecognizerType(type)
        manager!!.apply {
            if (isRunning) {
                resume()
            } else {
                start()
            }
        }

        // The toggle stays disabled until stopRecognizer, stopAndReset or onReadyForSpeech logic
        // changes it back.
        toggleIcon.isEnabled = false
    }

    @Synchronized
    fun stopRecognizer(forced: Boolean) {
        // Only a forced stop calls stop() on the recognizer; the unforced call from onEndOfSpeech
        // resets just the ripple and toggle. Unlike stopAndReset, it keeps the status text and
        // button state.
        isStarting = false

        manager?.apply {
            if (forced) stop()
        }

        // stop the ripple animation
        rippleView.l = false
        rippleView.b = 0
        rippleView.c = 0
        rippleView.invalidate()
        toggleIcon.isEnabled = true
    }

    fun setAudioRecognizerListener(listener: RecognitionListener?) {
        audioListener = listener
    }

    fun setSpeechParam(param: LearnitSpeechRecognizer.SpeechParam?) {
        speechParam = param
    }

    interface PermissionCallback {
        fun onResult()
    }

    /**
     * CALDENIX only when the speaking flag is enabled, speech is enabled, and the pref is CALDENIX,
     * or AUTO with auto preferred. For example, pref CALDENIX with the flag off gives GOOGLE.
     */
    private fun getDefault(): RecognizerType {
        val rt: RecognizerType = CaldenixApp.getPrefs().recognizerType
        val speaking =
            AppConfig.getData("speaking", SpeakingModel::class)
        val flag = AppConfig.getFlag("speaking")
        return if (flag != null && flag
                .isEnabled() && speaking != null && speaking.isSpeechEnabled() && (rt === RecognizerType.CALDENIX
                        || rt === RecognizerType.AUTO && speaking.isAutoPreferred())
        ) RecognizerType.CALDENIX else RecognizerType.GOOGLE
    }

    /**
     * Each callback updates this view first and then forwards to audioListener if one is set;
     * onConnecting, onLevelChanged and onConnectionFailed are not forwarded.
     */
    private val recognitionListener: RecognitionListener = object :
        RecognitionListener {
        override fun onReadyForSpeech() {
            statusText.text = "Speak now"
            // start the ripple animation
            rippleView.l = true
            rippleView.invalidate()
            setSpeakButtonState(STATE_START)
            toggleIcon.isEnabled = false
            audioListener?.onReadyForSpeech()
        }

        override fun onConnecting() {
            statusText.text = "Connecting.."
            setSpeakButtonState(STATE_LOADING)
        }

        override fun onLevelChanged(level: Float) {
            levelSamples.add(level)
            val now = System.currentTimeMillis()
            // The first sample only starts the clock; later samples are buffered until at least 51
            // ms have passed since the last push.
            if (lastSampleTime == -1L) {
                lastSampleTime = now
            } else if (now - lastSampleTime >= 51) {
                // show whichever extreme of the buffered samples lies farthest from the current level
                var minLevel = Float.MAX_VALUE
                var maxLevel = -Float.MAX_VALUE
                for (sample in levelSamples) {
                    if (sample < minLevel) {
                        minLevel = sample
                    }
                    if (sample > maxLevel) {
                        maxLevel = sample
                    }
                }
                // Example: peakLevel 2 and samples 1, 3, 6 give a min difference of 1 and a max
                // difference of 4, so 6 is pushed and becomes peakLevel; a tie picks the maximum.
                var targetLevel = minLevel
                var targetDiff = Math.abs(peakLevel - minLevel)
                val diffToMax = Math.abs(peakLevel - maxLevel)
                if (!(targetDiff > diffToMax)) {
                    targetLevel = maxLevel
                    targetDiff = diffToMax
                }
                // If every buffered sample equals peakLevel, nothing is pushed and the clock is
                // not moved, so the next sample is checked again at once while the buffer keeps
                // growing.
                if (targetDiff > 0) {
                    peakLevel = targetLevel
                    lastSampleTime = now
                    levelSamples.clear()
                    rippleView.setMicLevel(targetLevel)
                }
            }
        }

        override fun onPartialResult(text: String) {
            setSpeakButtonState(STATE_START)
            // stop the ripple animation
            rippleView.l = false
            rippleView.b = 0
            rippleView.c = 0
            rippleView.invalidate()
            statusText.text = ""
            audioListener?.onPartialResult(text)
        }

        override fun onPartialMatches(texts: Array<String>) {
            setSpeakButtonState(STATE_START)
            statusText.text = ""
            audioListener?.onPartialMatches(texts)
        }

        override fun onConnectionFailed(error: ConnectionResult) {
            setSpeakButtonState(STATE_START)
            // Read before stopAndReset, because that call clears isRestarting.
            val skipAutoFallback = isRestarting
            stopAndReset()
            statusText.text = "Connection failed!"
            val speaking = AppConfig.getData(
                "speaking",
                SpeakingModel::class
            )
            // Applies only to preference AUTO with speaking enabled. A failing Caldenix recognizer
            // switches to Google when auto prefers Caldenix, and a failing Google one switches to
            // Caldenix when it does not. The second engine's failure matches neither branch, so
            // there is at most one hop, and then the error is shown.
            if (!skipAutoFallback && CaldenixApp.getPrefs().recognizerType === RecognizerType.AUTO) {
                val flag = AppConfig.getFlag("speaking")
                if (flag != null && flag.isEnabled() && speaking != null && speaking.isSpeechEnabled()) {
                    if (manager is LearnitSpeechRecognizer && speaking.isAutoPreferred()) {
                        startRecognizer(RecognizerType.GOOGLE)
                        return
                    } else if (manager is GoogleSpeechRecognizer && !speaking.isAutoPreferred()) {
                        startRecognizer(RecognizerType.CALDENIX)
                        return
                    }
                }
            }
            val resolution: PendingIntent? = error.resolution
            val message: String? = error.errorMessage
            // With a resolution, the message goes in an error dialog whose action sends the
            // resolution intent; without one, it goes in a toast. A null or empty message shows
            // nothing in either case.
            if (resolution != null) {
                if (!TextUtils.isEmpty(message)) {
                    DialogUtils.showError(
                        context,
                        message
                    ) { error.resolution?.send() }
                }
            } else {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(
                        context,
                        message
                    )
                }
            }
        }

        override fun onError(errorCode: Int) {
            setSpeakButtonState(STATE_START)
            // stop the ripple animation
            rippleView.l = false
            rippleView.b = 0
            rippleView.c = 0
            rippleView.invalidate()
            statusText.text = ""
            audioListener?.onError(errorCode)
        }

        override fun onEndOfSpeech() {
            // Shows the loading animation while results are awaited and clears the level state so
            // the next utterance starts from 0. The unforced stop does not call stop() on the
            // recognizer.
            setSpeakButtonState(STATE_LOADING)
            statusText.text = ""
            peakLevel = 0f
            levelSamples.clear()
            stopRecognizer(false)
            audioListener?.onEndOfSpeech()
        }

        override fun onBeginningOfSpeech() {
            audioListener?.onBeginningOfSpeech()
        }

        override fun onBufferReceived(buffer: ByteArray) {
            audioListener?.onBufferReceived(buffer)
        }

        override fun onResults(result: SpeechResult?) {
            // Brings the mic back in place of the loading animation shown at end of speech.
            setSpeakButtonState(STATE_START)
            statusText.text = ""
            audioListener?.onResults(result)
        }
    }

    // Installs the configured speech model when it differs from the installed one; true if an install was started.
    fun updateSpeechModel(): Boolean {
        val rt: RecognizerType = CaldenixApp.getPrefs().recognizerType
        val speaking =
            AppConfig.getData("speaking", SpeakingModel::class)
        val flag = AppConfig.getFlag("speaking")
        if (flag == null || !flag
                .isEnabled() || speaking == null || !speaking.isSpeechEnabled()
        ) return false
        if (rt === RecognizerType.CALDENIX || (rt === RecognizerType.AUTO) && speaking.isAutoPreferred()) {
            val model = speaking.model
            // Nothing is installed when the config has no model or its id equals the stored
            // installed id; then false is returned and the tap goes on to start recognition.
            if (model == null || model.modelId == SpeechModelStore.entry("speaking")
                    .installedId
            ) return false
            SpeechModelInstaller.install(context, model)
            // The id is saved right after install is called, so the next check returns false and
            // that tap starts recognition.
            SpeechModelStore.entry("speaking").save(model.modelId)
            return true
        }
        return false
    }

    companion object {
        /**
         * These are the only values setSpeakButtonState acts on.
         */
        private const val STATE_START = 1
        private const val STATE_LOADING = 2

        @JvmStatic
        fun isAutoSpeechEnabled(): Boolean {
            val rt: RecognizerType = CaldenixApp.getPrefs().recognizerType
            val speaking =
                AppConfig.getData("speaking", SpeakingModel::class)
            // True only for preference AUTO with the speaking flag enabled and speech enabled.
            // isAutoPreferred is not read here, so it sets the Auto prefix but does not pick the
            // engine.
            if (rt !== RecognizerType.AUTO) return false
            val flag = AppConfig.getFlag("speaking")
            return if (flag != null && flag
                    .isEnabled() && speaking != null && speaking.isSpeechEnabled()
            ) true else false
        }
    }

    private inner class SpeakClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (!v.isEnabled()) return
            // A tap while the recognizer is active is a forced stop. Otherwise the tap either
            // starts a model install and does not listen, or starts the default recognizer.
            val starting = manager == null || !manager!!.isActive()
            if (!starting) {
                stopRecognizer(true)
                return
            }
            // Locking on the view keeps the model check and the start from interleaving with the
            // synchronized stop, reset and type-switch methods.
            synchronized(this@SpeechRecognizerView) {
                if (!updateSpeechModel()) {
                    isStarting = true
                    startRecognizer(getDefault())
                }
            }
        }
    }

    private inner class ToggleClickListener :
        View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

}
