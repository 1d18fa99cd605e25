/*
 * Runs a speaking exercise with one question: bindData turns the single question of a PracticeData
 * into a Question and shows it, and start wires the speech recognizer and begins listening. When
 * the recognizer's onStart fires, any lesson sound plays first and listening resumes when it ends,
 * and the recognizer gets its expected phrases from the choices or the answers. Each partial or
 * final result is scored by the question view and reported to the listener, and isRecognized and
 * recognizeTryCount are shared by these callbacks. Both are reset only in bindData, so bindData
 * must run before start or any play-button click. The lifecycle callbacks pause listening on stop
 * and stop it on destroy.
 */
package ir.caldenix.content.unit.ui.practiceview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import audio.AudioPlayer
import course.Lesson
import databinding.PracticeViewBinding
import exercise.PracticeResultListener
import exercise.PracticeView
import html.toSpanned
import ir.caldenix.R
import ir.caldenix.content.unit.ui.view.SpeechRecognizerView
import media.AudioFiles
import message.error
import practice.PracticeData
import quiz.Choice
import quiz.Question
import recognition.RecognitionResult
import speech.AudioRecognizerListener
import speech.Recognizer
import speech.toast
import style.toTextSize

class SpeakingPracticeView : RelativeLayout, PracticeView<PracticeData>, DefaultLifecycleObserver {

    @JvmOverloads
    constructor(
        context: Context,
        attr: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attr, defStyleAttr) {
        // The layout is inflated into this view first, so PracticeViewBinding.bind can find its
        // children on this.
        LayoutInflater.from(context).inflate(R.layout.item_speaking_pracitce_view, this)
        binding = PracticeViewBinding.bind(this)
        // The replay uses practiceModel!!, so a click before bindData throws.
        binding.btnPlay.setOnClickListener {
            AudioPlayer.instance.play(
                practiceModel!!.repeatCount,
                resources.getInteger(R.integer.one_by_second)
            )
        }
    }

    private lateinit var binding: PracticeViewBinding

    private var practiceResultListener: PracticeResultListener? = null
    private var lesson: Lesson? = null
    private var practiceData: PracticeData? = null
    private var practiceModel: Question? = null
    /**
     * Becomes true only when a check returns 1; once true, later recognition results are ignored
     * and playback completion no longer restarts listening.
     */
    private var isRecognized = false
    /**
     * Counts no-match attempts, but only for questions with blanks; the blanks are refreshed on
     * exactly the third miss, not on later ones.
     */
    private var recognizeTryCount = 0

    override fun isRecognized(): Boolean {
        return isRecognized
    }

    /**
     * Needs bindData first, because these callbacks read practiceModel!! and lesson!!.
     */
    override fun start() {
        binding.speechRecognizer.setCallback(
            object : SpeechRecognizerView.Callback {
                override fun onStart() {
                    val player = AudioPlayer.instance
                    player.reset(true)
                    val data = practiceData
                    val lessonSound = data?.sound
                    if (data != null && lessonSound != null) {
                        binding.btnPlay.isVisible = true
                        binding.btnPlay.isVisible = true
                        // lesson!! and the !! on the resolved uri throw if the sound cannot be
                        // resolved.
                        player.prepare(
                            AudioFiles.resolverFor(lesson!!.id).uriOf(lessonSound)!!,
                            null,
                            data.volume,
                            true
                        )
                        // Listening starts again after the prompt audio ends, unless a correct
                        // answer has already been recognized.
                        player.setOnCompletionListener {
                            if (!isRecognized) {
                                binding.speechRecognizer.startListening()
                            }
                        }
                        player.play(practiceModel!!.repeatCount, resources.getInteger(R.integer.one_by_second))
                        // While the sound plays the recognizer is marked not ready; with no sound
                        // it is ready at once.
                        binding.speechRecognizer.setReady(false)
                    } else {
                        binding.speechRecognizer.setReady(true)
                    }
                    // For choice questions the expected phrases are the choice texts, with no
                    // prompt phrase.
                    if (practiceModel!!.hasChoices()) {
                        binding.speechRecognizer.setSpeechParam(
                            Recognizer.SpeechParam(
                                null,
                                practiceModel!!.choiceList.map { it.text }.toTypedArray(),
                                true
                            )
                        )
                    } else {
                        // The question text is spoken as a phrase only when it has no blanks
                        val isPromptSpeech = !TextUtils.isEmpty(practiceModel!!.text) &&
                            !binding.question.blankView.hasBlanks()
                        val promptSpeech = if (isPromptSpeech) {
                            practiceModel!!.text
                        } else null
                        binding.speechRecognizer.setSpeechParam(
                            Recognizer.SpeechParam(
                                promptSpeech,
                                practiceModel!!.answers.map { it.text }.toTypedArray(),
                                isPromptSpeech
                            )
                        )
                    }
                }
            }
        )

        binding.speechRecognizer.setAudioRecognizerListener(
            object : AudioRecognizerListener {
                override fun onStarted() {
                    binding.btnPlay.isEnabled = false
                }

                // Scoring here mirrors onRecognized, but uses checkAnswer on the raw string
                // candidates.
                override fun onPartialResults(speechResults: Array<String>?) {
                    if (!isRecognized) {
                        // 1 means a correct answer, 0 means nothing matched yet
                        val result = binding.question.checkAnswer(speechResults)
                        isRecognized = result == 1
                        // Any result other than 0 or 1 reports onResult(false) while isRecognized
                        // stays false, so later results are still scored.
                        if (result != 0) {
                            practiceResultListener?.onResult(isRecognized)
                        } else {
                            // Because of the short-circuit, the counter only increments when the
                            // question has blanks.
                            if (binding.question.blankView.hasBlanks() &&
                                ++recognizeTryCount == 3
                            ) {
                                binding.question.refreshBlanks()
                            }
                            practiceResultListener?.onRetry()
                        }
                        // The recognizer is ready again only after a no-match; any scored result
                        // leaves it not ready.
                        binding.speechRecognizer.setReady(
                            result == 0
                        )
                    }
                    // The play button is shown and enabled again after each result, but only if
                    // the player is available.
                    if (AudioPlayer.instance.isAvailable()) {
                        binding.btnPlay.visibility = View.VISIBLE
                        binding.btnPlay.isEnabled = true
                    }
                }

                override fun onRecognized(speechResult: RecognitionResult?) {
                    if (!isRecognized && speechResult != null) {
                        // 1 means a correct answer, 0 means nothing matched yet
                        val result = binding.question.applyResult(speechResult)
                        isRecognized = result == 1
                        if (result != 0) {
                            practiceResultListener?.onResult(isRecognized)
                        } else {
                            if (binding.question.blankView.hasBlanks() &&
                                ++recognizeTryCount == 3
                            ) {
                                binding.question.refreshBlanks()
                            }
                            practiceResultListener?.onRetry()
                        }
                        binding.speechRecognizer.setReady(
                            result == 0
                        )
                    }
                    if (AudioPlayer.instance.isAvailable()) {
                        binding.btnPlay.isVisible = true
                        binding.btnPlay.isEnabled = true
                    }
                }

                override fun onBeginningOfSpeech() {}

                // This re-enables the play button that onStarted disabled, so replay is possible
                // between attempts.
                override fun onEndOfSpeech() {
                    binding.btnPlay.isEnabled = true
                }

                override fun onBufferReceived(buffer: ByteArray?) {}

                // Both failure paths mark the recognizer ready, so the user can try again.
                override fun onError(errorCode: Int) {
                    binding.speechRecognizer.setReady(true)
                    context.toast(errorCode, 0)
                }

                override fun onFailure(errorString: String) {
                    binding.speechRecognizer.setReady(true)
                    context.error(errorString)
                }
            }
        )
        // Listening begins as soon as both listeners are set.
        binding.speechRecognizer.startListening()
    }

    /**
     * This only stops the recognizer; the audio player is left as it is.
     */
    override fun stop() {
        binding.speechRecognizer.stopListening()
    }

    fun bindData(lesson: Lesson, data: PracticeData) {
        // More or fewer than one question throws an IllegalStateException before any state
        // changes.
        check(data.questions.size == 1) { "model must have only one question in review story!" }
        this.lesson = lesson
        practiceData = data
        // The practice item is copied into a new Question so the question view and recognizer work
        // from the same model.
        val practiceModel = checkNotNull(data.questions.firstOrNull()).let { practice ->
            Question().apply {
                text = practice.text.orEmpty()
                answer = practice.answer
                extraAnswers = practice.extraAnswers
                choiceList = practice.choices?.map { choice ->
                    Choice(0).apply {
                        text = choice.text
                        isCorrect = choice.isCorrect
                    }
                }.orEmpty()
                repeatCount = practice.repeatCount
            }
        }
        this.practiceModel = practiceModel
        // These are reset so a rebound view starts with no attempts and no recognized answer.
        recognizeTryCount = 0
        isRecognized = false
        with(binding) {
            txtPrompt.text = data.prompt?.toSpanned(null)
            // A null or empty prompt leaves zero length, which hides the prompt view.
            txtPrompt.isVisible = txtPrompt.length() > 0
            question.setQuestion(practiceModel)
            // The text sizes are converted with this view's context before they are passed to the
            // question view.
            question.setTextSizes(
                data.questionTextSize.toTextSize(context),
                data.answerTextSize.toTextSize(context)
            )
        }
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    fun setOnPracticeResultListener(onPracticeResultListener: PracticeResultListener) {
        practiceResultListener = onPracticeResultListener
    }

    // lifecycle

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // On stop, listening is paused rather than stopped, while onDestroy stops it for good.
        binding.speechRecognizer.pauseListening()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        binding.speechRecognizer.stopListening()
    }
}
