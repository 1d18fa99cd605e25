package challenge

import app.challenge.Asset
import app.challenge.Audio
import app.challenge.Choice
import app.challenge.CompletionMode
import app.challenge.DisplayToken
import app.challenge.normalizeTokens
import app.challenge.renderMarkup
import ir.caldenix.R
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import util.result.UiText

/**
 * @param tts The master audio for the prompt.
 * If null, every choice must have its own TTS.
 * @param slowTts An optional slow-TTS for the prompt.
 * @param correctIndex Index into [choices] of the correct choice.
 */
@Serializable
@SerialName("listen_select_complete_v1")
public data class ListenSelectComplete(
  @SerialName("uid") override val id: String,
  override val prompt: String,
  val tts: Audio? = null,
  @SerialName("slow_tts") val slowTts: Audio? = null,
  @SerialName("display_tokens") val displayTokens: List<DisplayToken>,
  val translation: String? = null,
  val choices: List<Choice>,
  @Required @SerialName("correct_index") val correctIndex: Int,
  @SerialName("keep_choice_orders") val keepChoiceOrders: Boolean = false,
  val feedback: String? = null,
  @SerialName("completion_mode") override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT
) : Challenge {

  override val type: String = "listen_select_complete_v1"

  override fun getFiles(): List<Asset> = emptyList()

  private val choiceTts by lazy { choices.map { it.tts } }

  /** The sentence's display tokens with each run of blanks merged, built on first use. */
  @Transient
  val lazyDisplay: Lazy<List<DisplayToken>> = lazy { displayTokens.normalizeTokens() }

  init {
    // With three choices, only 0..2 is accepted. An empty choice list always fails here.
    require(correctIndex in choices.indices) { "correctIndex ($correctIndex) must be within choices indices (0..${choices.lastIndex})" }

    if (tts == null) {
      require(choices.all { it.tts != null }) {
        "ListenSelect challenges must have either a challenge tts or tts for every choice."
      }
    }
  }

  override fun checkAnswer(input: UserInput): AnswerResult {
    val selectInput = input as? UserInput.Select
    require(selectInput != null)
    // Non-Select input or an out-of-range index throws IllegalArgumentException rather than
    // counting as a wrong answer.
    require(selectInput.choiceIndex in choices.indices)
    val isCorrect = selectInput.choiceIndex == correctIndex
    // Only a wrong answer outside SINGLE_ATTEMPT mode leaves the challenge open for another try.
    // Any answer in SINGLE_ATTEMPT mode completes it.
    val completed = isCorrect || completionMode == CompletionMode.SINGLE_ATTEMPT

    return AnswerResult(
      isCorrect,
      completed,
      when {
        // Custom feedback replaces the rendered markup only on a correct answer. A null or empty
        // feedback falls through to the markup.
        isCorrect && !feedback.isNullOrEmpty() -> UiText.Plain(feedback)
        // A wrong answer that still allows a retry gets no message, so the correct tokens are not
        // revealed early.
        isCorrect || completed -> {
          val markup = displayTokens.renderMarkup(isCorrect)
          // The translation is preceded by a left-to-right mark and a right-to-left embedding
          val message = translation?.let { translation ->
            "%1s<br/><span class=\"translation\">\u200E\u202B%2s</span>".format(markup, translation)
          } ?: "%1s".format(markup)
          UiText.StringResource(R.string.correct_answer_format, listOf(message))
        }
        else -> null
      },
      Answer.Select(selectInput.choiceIndex, correctIndex)
    )
  }

  public companion object
}
