/*
 * Runs a speaking exercise over a conversation. The learner picks which person to voice, the other
 * persons' lines are played from one shared audio clip, and the learner's own lines must be spoken
 * and matched by the speech recognizer. advanceSentence is the central step, called by the
 * practice button, the speaker picker, successful matches and playback callbacks. Each call
 * reveals the next sentence, then either plays it or shows the recorder. Completing playback of
 * another person's line calls advanceSentence again, so those lines chain until a learner line is
 * reached. When no sentence is left, the share of matched learner lines decides between the result
 * screen and going back.
 */
package app.lesson.block

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import com.google.android.gms.common.ConnectionResult
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.unit.ui.view.BlankTextView
import ir.caldenix.content.unit.ui.view.ConversationView
import ir.caldenix.R
import app.databinding.SpeakingBinding
import app.files.AudioPlayer
import app.files.PlaybackState
import app.model2.Gender
import app.learning.flow.AdvanceMode
import app.learning.flow.SentenceTranslationView
import app.download.LessonResources
import app.image.loader.WindowInsetsUtils
import app.textselection.applyBottomInsetPadding
import app.textselection.setEnabledRecursively
import app.toast.ToastUtils
import learn.content.Conversation
import learn.content.ContentItem
import logging.AppLog
import text.model.StyledText
import speech.SpeechErrors
import speech.SpeechListener
import speech.SimilarityMatcher
import speech.CaldenixSpeechRecognizer
import speech.SpeechResult as RecognitionResult

class SpeakingFragment : ContentUnitFragment<ContentItem>(), AudioPlayer.ClipPlayerListener {
    /**
     * Set in onCreateView, and every listener and lifecycle callback below reads it, so none of
     * them may run before the view is created.
     */
    lateinit var binding: SpeakingBinding

    var conversation: Conversation? = null
    /**
     * Null until chosen in the speaker picker. It is compared with each sentence's metadata, which
     * onItemLoaded fills with the dialog's person, to tell the learner's lines from the others.
     */
    var speaker: Gender? = null
    private var pendingCount: Int = 0
    /**
     * Counts the learner's sentences accepted by either onResults or onResult. It is private and
     * only ever incremented, so it also keeps counting after a restart.
     */
    private var passedCount: Int = 0
    /**
     * True from onReadyForSpeech until a result, end of speech or error arrives. While it is true,
     * clicking a sentence does not replay its audio.
     */
    private var isListening: Boolean = false
    /** The toast shown for a failed match. Kept so it can be canceled when necessary. */
    private var toast: Toast? = null

    /**
     * Starts checking the sentences or shows the result
     */
    fun advanceSentence(restart: Boolean) {
        // Every call starts with the practice button disabled and the recorder hidden. The learner
        // branch below shows the recorder again, and only a failed match or an error re-enables
        // the button.
        binding.practiceButton.isEnabled = false
        binding.layout.visibility = View.GONE

        // Move to the next sentence if required
        var result = -1
        if (restart) {
            // A restart only rewinds to the first sentence. It neither reveals another sentence
            // nor ends the round.
            binding.conversationView.currentItem = 0
        } else {
            // Reveals one more sentence. For example, with sentenceCount 2 of 5, the count becomes
            // 3 and row 2 is inserted and made current. When all sentences are shown, or the mode
            // is ALL_IN_ONCE, result stays -1 and the round ends.
            binding.conversationView.adapter.also { adapter ->
                result =
                    if (binding.conversationView.displayMode != AdvanceMode.ALL_IN_ONCE &&
                        adapter.sentenceCount < adapter.sentences!!.size
                    ) {
                        adapter.sentenceCount++
                        adapter.notifyItemInserted(adapter.sentenceCount - 1)
                        adapter.sentenceCount - 1
                    } else {
                        -1
                    }
            }
            if (result >= 0) {
                binding.conversationView.currentItem = result
            }

            // If no move was made complete the round
            if (result < 0) {
                conversation?.let { conv ->
                    // Calculate the total number of sentences in the conversation of the correct speaker which the result is base on it
                    val total = conv.dialogs.count { it.person == speaker }
                    val passedPercent = passedCount.toFloat() / total
                    AppLog.log(
                        "SpeakingFragment",
                        "Complete: speaker=$speaker, passed=$passedCount/$total"
                    )
                    // For example, 3 of 4 learner lines gives 0.75 and opens the result screen,
                    // while 2 of 4 gives exactly 0.5, which fails the strict comparison and goes
                    // back.
                    if (passedPercent > 0.5f) {
                        requireLessonActivity().openResultFragment(requireItemId())
                        return
                    }
                }
                // Also reached when conversation is null, so an unloaded item leaves the screen
                // instead of showing a result.
                requireLessonActivity().onBackPressed()
                return
            }
        }

        // Show the current item in the view and play the audio if required
        binding.conversationView.currentSentence?.let { dialog ->
            if (dialog.metadata != speaker) {
                // Play the other person's dialog and wait for complete
                audioPlayer.seekTo(dialog.durationMillis)
                // durationMillis serves as the seek position in the shared clip. When playback
                // completes, onPlaybackStopped calls advanceSentence again for the next line.
                audioPlayer.play()
            } else {
                // Show this person's dialog to get the voice
                binding.speechView.setSpeechParam(
                    CaldenixSpeechRecognizer.SpeechParam(
                        dialog.text, listOf(dialog.text), true
                    )
                )
                // Showing the recorder layout makes RecorderLayoutListener pad the conversation
                // list by the layout's height.
                binding.layout.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.speaking, container, false)
        val binding = SpeakingBinding.bind(view)
        this.binding = binding

        binding.checkBySelection.setOnClickListener {
            binding.checkBySelection.visibility = View.GONE
        }

        binding.conversationView.onConversationListener = object :
            ConversationView.OnConversationListener {
            override fun onSentenceSelected(sentenceView: SentenceTranslationView, index: Int) {
                // A sentence is highlighted only when it is the current one and belongs to the
                // learner's speaker. setData is re-run only when that state flips, so the sentence
                // is redrawn in its new style.
                val current = binding.conversationView.currentItem == index &&
                        sentenceView.data?.metadata == speaker
                if (sentenceView.isSelected != current) {
                    sentenceView.isSelected = current
                    sentenceView.data?.let {
                        sentenceView.setData(it)
                    }
                }
            }

            override fun onSentenceClicked(view: SentenceTranslationView, index: Int) {
                // Only a highlighted learner sentence can be replayed, and not while listening. It
                // also becomes current, and onPlaybackStopped later clears its playing state.
                if (view.isSelected && !isListening) {
                    audioPlayer.seekTo(view.data!!.durationMillis)
                    audioPlayer.play()
                    view.setAudioPlaying(true)
                    binding.conversationView.currentItem = index
                }
            }
        }

        binding.speechView.setAudioRecognizerListener(object : SpeechListener {
            override fun onResults(results: Array<String>?) {
                isListening = false
                binding.conversationView.currentSentence?.text?.let {
                    // The current sentence is the only candidate, with a 0.85 similarity bar. A
                    // non-null match counts the line as passed and moves on.
                    val matches = SimilarityMatcher.findMatches(results, arrayOf(it), .85f)
                    if (matches != null) {
                        passedCount++
                        advanceSentence(false)
                    } else {
                        val message = requireLessonActivity().getString(R.string.text_speech_not_matad_with_data)
                        // The previous failure toast is canceled first so repeated failures do not
                        // queue toasts. The yOffset is the distance from the speech view's top to
                        // the layout's bottom, which lifts the toast above it.
                        toast?.cancel()
                        toast = ToastUtils.makeToast(
                            requireLessonActivity(),
                            message,
                            duration = 3000,
                            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                            yOffset = binding.layout.height - binding.speechView.top
                        )
                        // Change the practice button mode to skip
                        binding.practiceButton.isEnabled = true
                        // In SKIP mode, a click on the practice button calls
                        // advanceSentence(false) without counting the line as passed.
                        binding.practiceButton.setMode(PracticeButton.PracticeButtonMode.SKIP)
                    }
                }
            }

            override fun onTextResult(message: String) {
                // Change the practice button mode to skip
                isListening = false
                binding.practiceButton.isEnabled = true
                binding.practiceButton.setMode(PracticeButton.PracticeButtonMode.SKIP)
                // Forward the error to the user
                ToastUtils.makeToast(
                    requireLessonActivity(),
                    message,
                    duration = 2000,
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                    yOffset = binding.layout.height - binding.speechView.top
                )
            }

            override fun onReadyForSpeech() {
                isListening = true
                toast?.cancel()

                // The button stays disabled while the recognizer is listening, so the line cannot
                // be skipped mid-recording.
                binding.practiceButton.isEnabled = false
            }

            override fun onBeginningOfSpeech() {}

            override fun onEndOfSpeech() {
                isListening = false
            }

            override fun onRmsChanged(rmsDb: Float) {}

            override fun onError(errorCode: Int) {
                isListening = false
                // Change the practice button mode to skip
                binding.practiceButton.isEnabled = true
                binding.practiceButton.setMode(PracticeButton.PracticeButtonMode.SKIP)

                // SpeechErrors turns the error code into a message, shown at the same offset as
                // the match toasts.
                SpeechErrors.showError(
                    requireLessonActivity(),
                    errorCode,
                    binding.layout.height - binding.speechView.top
                )
            }

            override fun onResult(eval: RecognitionResult) {
                // Uses the same 0.85 bar as the text matcher in onResults.
                if (eval.similarity >= 0.85f) {
                    isListening = false
                    passedCount++
                    advanceSentence(false)
                } else {
                    // A low-confidence result goes through onTextResult, so it also enables skipping.
                    onTextResult(requireLessonActivity().getString(R.string.text_speech_not_matad_with_data))
                }
            }

            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onConnecting() {}
            override fun onSpeechStarted() {}

            override fun onConnectionFailed(connectionResult: ConnectionResult) {}
        })

        // Registered once per view. It runs on every layout pass of the tree, including when
        // advanceSentence shows or hides the recorder.
        binding.layout.viewTreeObserver.addOnGlobalLayoutListener(RecorderLayoutListener(this, binding))

        // A plain click advances without scoring, the same as skipping after a failure.
        binding.practiceButton.setOnClickListener { advanceSentence(false) }

        return binding.root
    }

    override fun onItemLoaded(item: ContentItem) {
        // The item must be a Conversation, because any other ContentItem makes this cast throw.
        conversation = item as Conversation

        // Show the story title as the prompt
        viewModel.uiStateFlow.value.findStory(requireItemId())?.let { entry ->
            binding.promptText.text = entry.story.titleTl
        }
        // Add the dialogs to the conversation view
        binding.conversationView.setSentences(conversation!!.dialogs.map { dialog ->
            StyledText(
                dialog.text, dialog.voiceOffset, dialog.offsetEnd, dialog.person, dialog.translation
            )
        })

        // Prepare the audio of the conversation clip
        LessonResources.forLesson(currentItemState!!.item.lessonId)
            .uriFor(conversation!!.voiceFile.id)
            ?.let { clip ->
                audioPlayer.load(
                    clip, null, conversation!!.indexedDialogs(), true
                )
                // The fragment registers as a playback listener only when the clip's uri is found.
                // Without a uri, no audio is loaded here.
                audioPlayer.addListener(this)
            }

        // Show the permission request if it is not granted
        binding.speechView.requestRecordPermission(SpeakerPickerListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Release the recognizer
        synchronized(binding.speechView) {
            // Clearing the listener after the reset keeps later recognizer callbacks from touching
            // binding once the view is destroyed.
            binding.speechView.reset()
            binding.speechView.setAudioRecognizerListener(null)
        }
    }

    override fun onResume() {
        super.onResume()

        WindowInsetsUtils.applyImmersiveMode(requireLessonActivity(), lowProfile = true)
        binding.root.applyBottomInsetPadding()

        // Runs on every resume, reapplying immersive mode and the bottom inset padding before the
        // speech view refreshes its state.
        binding.speechView.refreshUi()
    }

    override fun onPlaybackStarted() {
        // Recording is disabled for as long as the clip plays, and onStatePrepared and
        // onPlaybackStopped re-enable it.
        binding.speechView.setEnabledRecursively(false)
    }

    override fun onStop() {
        super.onStop()
        // Release the recognizer
        binding.speechView.reset()
    }

    override fun onStatePrepared(state: PlaybackState?) {
        toast?.cancel()

        // Enable the speech recognizer
        binding.speechView.setEnabledRecursively(true)
        // Once the audio is prepared, a current sentence that is not the learner's is moved past
        // with advanceSentence(false).
        if (binding.conversationView.currentSentence?.metadata != speaker) {
            advanceSentence(false)
        }
    }

    override fun onPlaybackStopped(completed: Boolean) {
        // Enable the speech recognizer
        binding.speechView.setEnabledRecursively(true)
        binding.conversationView.currentSentenceView?.setAudioPlaying(false)
        // Only a completed clip chains to the next sentence, and only when the current line is
        // another person's. A stopped, incomplete clip or a replay of the learner's own line does
        // not advance.
        if (completed && binding.conversationView.currentSentence?.metadata != speaker) {
            advanceSentence(false)
        }
    }

    override fun onSpeedChanged(speed: Float) {

    }

    override fun onStateChanged(state: PlaybackState?) {

    }

    override fun onPositionChanged(position: Long) {
    }

    override fun onDurationChanged(duration: Long) {
    }

    /**
     * Keeps the last sentence clear of the recorder: while the recorder layout is shown, the
     * conversation list gets a bottom padding of its height.
     */
    private class RecorderLayoutListener(
        private val fragment: SpeakingFragment,
        private val binding: SpeakingBinding
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Layout callbacks can arrive after the fragment is detached, and they are ignored
            // then.
            if (!fragment.isAdded) return
            val bottom = if (binding.layout.visibility == View.VISIBLE) binding.layout.height else 0
            binding.conversationView.recyclerView.run {
                // Padding is set only when it differs, because setPadding requests another layout,
                // which would fire this listener again.
                if (paddingBottom != bottom) setPadding(paddingLeft, paddingTop, paddingRight, bottom)
            }
        }
    }
}
