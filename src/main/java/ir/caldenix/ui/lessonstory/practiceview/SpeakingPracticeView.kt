/*
 * Shows a one-question review story that the learner answers by speaking, and grades each
 * recognition result through SpeakingQuestionView. bindStory must run before startPractice or
 * onPlayClick, since they dereference lesson, story and question with !!. startPractice asks for
 * record permission, plays the story audio if any, sets the expected words or phrases on the
 * recognizer, then registers a listener that reports each graded answer to the
 * OnPracticeResultListener. As a lifecycle observer it releases the recognizer on stop and stops
 * and resets it on destroy.
 */
package ir.caldenix.ui.lessonstory.practiceview

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import audio.AudioPlayer

import common.Alerts

import ir.caldenix.R
import ir.caldenix.data.LessonFiles
import ir.caldenix.data.model.lesson.Lesson
import ir.caldenix.ui.lessonstory.view.SpeakingQuestionView
import ir.caldenix.ui.lessonstory.view.SpeechRecognizerView
import ir.caldenix.widget.PlayButton

import practice.OnPracticeResultListener
import practice.PracticeView

import quiz.Question
import quiz.QuestionCues

import recognition.RecognizedSentence

import speech.CaldenixSpeechRecognizer
import speech.RecognitionErrors
import speech.RecognitionListener

import stories.ReviewStory

import stream.LiteStream

import com.google.android.gms.common.util.Strings

open class SpeakingPracticeView @JvmOverloads constructor(
    context: Context,
) : RelativeLayout(context), PracticeView<ReviewStory>, DefaultLifecycleObserver {

  val promptText: TextView
  val playButton: PlayButton
  val questionView: SpeakingQuestionView
  val speechRecognizer: SpeechRecognizerView

  /**
   * When null, answers are still graded and answered is still updated, but nothing is reported.
   */
  private var practiceResultListener: OnPracticeResultListener? = null
  private var lesson: Lesson? = null
  private var story: ReviewStory? = null
  private var question: Question? = null
  /**
   * Once true, later sentences and results are ignored until bindStory resets it.
   */
  private var answered = false
  /**
   * Incremented only in guided mode, because the && short-circuits before ++retryCount otherwise.
   */
  private var retryCount = 0

  init {
    LayoutInflater.from(context).inflate(R.layout.view_speaking_practice, this)
    promptText = findViewById(R.id.text)
    playButton = findViewById(R.id.play)
    playButton.setOnClickListener { this.onPlayClick() }

    questionView = findViewById(R.id.question)
    speechRecognizer = findViewById(R.id.voice_recorder)
  }

  open fun setOnPracticeResultListener(listener: OnPracticeResultListener?) {
    practiceResultListener = listener
  }

  override fun onCreate(owner: LifecycleOwner) {
    super<DefaultLifecycleObserver>.onCreate(owner)
  }

  override fun onStart(owner: LifecycleOwner) {
    super<DefaultLifecycleObserver>.onStart(owner)
  }

  override fun onResume(owner: LifecycleOwner) {
    super<DefaultLifecycleObserver>.onResume(owner)
  }

  override fun onPause(owner: LifecycleOwner) {
    super<DefaultLifecycleObserver>.onPause(owner)
  }

  override fun onStop(owner: LifecycleOwner) {
    super<DefaultLifecycleObserver>.onStop(owner)
    speechRecognizer.release()
  }

  override fun onDestroy(owner: LifecycleOwner) {
    super<DefaultLifecycleObserver>.onDestroy(owner)
    speechRecognizer.stopAndReset()
  }

  /**
   * Leaves answered and retryCount unchanged; only bindStory clears them.
   */
  override fun reset() {
    speechRecognizer.stopAndReset()
  }

  override fun isAnswered(): Boolean {
    return answered
  }

  /**
   * The listener registration and start() below run right after the permission request returns and
   * do not wait for onResult.
   */
  override fun startPractice() {
    speechRecognizer.requestRecordPermission(object : SpeechRecognizerView.PermissionCallback {
      override fun onResult() {
        AudioPlayer.instance
            .setActive(true)
        // With audio, speaking is turned off and the play button is enabled again when playback
        // completes; without audio the learner can speak at once.
        if (story!!.audio != null) {
          playButton.visibility = VISIBLE
          AudioPlayer.instance
              .play(
                  LessonFiles.forLesson(lesson!!.getId())
                      .file(story!!.audio), null, QuestionCues.of(story!!.questions), true
              )
          AudioPlayer.instance
              .setOnCompleteListener { this@SpeakingPracticeView.playButton.isEnabled = true }
          AudioPlayer.instance
              .repeat(question!!.text, resources.getInteger(R.integer.lessonstory_prompt_repeat_count))
          speechRecognizer.setSpeakEnabled(false)
        } else {
          speechRecognizer.setSpeakEnabled(true)
        }

        // Expected words are passed with no prompt; otherwise the phrases are used and the prompt
        // only when it is non-empty and the question view is not guided.
        if (question!!.hasWords()) {
          speechRecognizer.setSpeechParam(
              CaldenixSpeechRecognizer.SpeechParam(
                  null,
                  LiteStream
                      .of(question!!.words)
                      .map { word -> word.toString() }
                      .toArray { size -> arrayOfNulls<String>(size) },
                  true
              )
          )
        } else {
          val enablePrompt = !TextUtils.isEmpty(question!!.prompt) && !questionView.mode.isGuided()
          speechRecognizer.setSpeechParam(
              CaldenixSpeechRecognizer.SpeechParam(
                  if (enablePrompt) question!!.prompt else null,
                  LiteStream
                      .ofAll(question!!.getPhrases())
                      .map { phrase -> phrase.toString() }
                      .toArray { size -> arrayOfNulls<String>(size) },
                  enablePrompt
              )
          )
        }
      }
    })

    val questionView = this.questionView
    speechRecognizer.setAudioRecognizerListener(object : RecognitionListener {
      override fun onReadyForSpeech() {
        playButton.isEnabled = false
      }

      override fun onBeginningOfSpeech() {}

      override fun onBufferReceived(bs: ByteArray) {}

      override fun onEndOfSpeech() {
        playButton.isEnabled = true
      }

      override fun onError(i: Int) {
        speechRecognizer.setSpeakEnabled(true)
        RecognitionErrors.show(context, i, 0)
      }

      override fun onSentence(sentence: RecognizedSentence?) {
        if (!answered && sentence != null) {
          val result = questionView.checkSentence(sentence)
          // 1 is correct, 0 is a wrong try that allows another attempt, and any other value ends
          // the question through onAnswer(false).
          answered = result == 1
          if (practiceResultListener != null) {
            if (result != 0) {
              practiceResultListener!!.onAnswer(answered)
            } else {
              // after the third failed try in guided mode the answer is revealed
              if (questionView.mode.isGuided() && ++retryCount == 3) {
                questionView.revealAnswer()
              }
              practiceResultListener!!.onWrongAnswer()
            }
          }

          // Speaking stays enabled only after a wrong try (result 0).
          speechRecognizer.setSpeakEnabled(result == 0)
        }

        // Runs even when the sentence was ignored, restoring the play button whenever the player
        // has stopped.
        if (AudioPlayer.instance
                .isStopped()
        ) {
          playButton.visibility = VISIBLE
          playButton.isEnabled = true
        }
      }

      override fun onResults(i: Array<String>?) {
        if (!answered) {
          // Uses the same grading path as onSentence, applied to the array of candidate strings.
          val result = questionView.checkResults(i)
          answered = result == 1
          if (practiceResultListener != null) {
            if (result != 0) {
              practiceResultListener!!.onAnswer(answered)
            } else {
              if (questionView.mode.isGuided() && ++retryCount == 3) {
                questionView.revealAnswer()
              }
              practiceResultListener!!.onWrongAnswer()
            }
          }
          speechRecognizer.setSpeakEnabled(result == 0)
        }

        if (AudioPlayer.instance
                .isStopped()
        ) {
          playButton.visibility = VISIBLE
          playButton.isEnabled = true
        }
      }

      override fun onErrorMessage(i: String) {
        speechRecognizer.setSpeakEnabled(true)
        Alerts.show(context, i)
      }
    })

    speechRecognizer.start()
  }

  fun bindStory(lesson: Lesson, story: ReviewStory) {
    // A story with more than one question throws here, and one with none fails at questions[0]
    // with an index exception.
    if (story.questions.size > 1) {
      throw IllegalStateException("model must have only one question in review story!")
    }

    this.lesson = lesson
    this.story = story
    answered = false
    retryCount = 0

    if (Strings.hasText(story.header.getText())) {
      promptText.text = this.story!!.header.getText()
      promptText.visibility = VISIBLE
    } else {
      promptText.visibility = GONE
    }

    this.question = story.questions[0]
    this.questionView.setQuestion(question!!)
    this.questionView.setDisplayOptions(this.story!!.displayMode, this.story!!.displayFlags)
  }

  private fun onPlayClick() {
    // Does nothing when no story is bound or the story has no audio.
    val currentStory = story ?: return
    val audio = currentStory.audio ?: return
    AudioPlayer.instance
        .play(
            LessonFiles.forLesson(lesson!!.getId())
                .file(audio), null, QuestionCues.of(currentStory.questions), true
        )
  }

  companion object {
    const val defaultState = 0
  }
}
