/*
 * Defines a serializable typed-answer challenge. checkAnswer compares the typed text against the
 * main answer and then against each alternative, and from the result builds HTML or
 * string-resource feedback. buildPrompt formats an answer and its optional translation as the HTML
 * used in that feedback. TypeAlternative supplies the extra accepted answers.
 */
package challenge

import adapter.CommonUtils.matchesAnswer
import app.challenge.Asset
import app.challenge.CompletionMode
import app.challenge.InputMode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.result.UiText
import ir.caldenix.R

@Serializable
@SerialName("type_v1")
data class ChallengeType(
  @SerialName("uid") override val id: String,
  override val prompt: String,
  @SerialName("source_text") val sourceText: String? = null,
  val text: String,
  val translation: String? = null,
  @SerialName("input_mode") val inputMode: InputMode = InputMode.FREE,
  val feedback: String? = null,
  @SerialName("alternative_answers") val alternativeAnswers: List<TypeAlternative>? = null,
  @SerialName("completion_mode") override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT,
) : Challenge {

  override val type: String = "type_v1"

  override fun checkAnswer(input: UserInput): AnswerResult {
    // Any other input kind fails with IllegalArgumentException.
    require(input is UserInput.TypeInput)
    val isValid = matchesAnswer(text, input.text)
    // The first matching alternative in list order wins, and it is looked up even when the main
    // answer already matched.
    val matchingAlternativeAnswer = alternativeAnswers?.firstOrNull {
      matchesAnswer(it.text, input.text)
    }
    val isValidAlternative = isValid || matchingAlternativeAnswer != null
    // A correct answer always ends the challenge; a wrong one ends it only under SINGLE_ATTEMPT.
    val disableRetry = isValidAlternative || completionMode == CompletionMode.SINGLE_ATTEMPT
    val feedback = when {
      // Feedback priority: the main answer's own feedback, then the matched alternative's
      // feedback, then generated listings of accepted answers.
      isValid && this.feedback.isNullOrEmpty().not() -> UiText.Html(this.feedback!!)
      matchingAlternativeAnswer?.feedback?.isNullOrEmpty() == false -> {
        UiText.Html(matchingAlternativeAnswer.feedback)
      }
      isValidAlternative -> {
        // These locals shadow the properties, so the main answer is reached through this@ChallengeType
        // below.
        val text = matchingAlternativeAnswer?.text ?: text
        val translation = matchingAlternativeAnswer?.translation ?: translation
        val correctText = buildPrompt(text, translation)

        // Example: main "hi", alternatives ["hello"], input "hello": correctText shows "hello" and
        // otherText lists "hi".
        val correctAlternative = (alternativeAnswers ?: emptyList()) + listOf(TypeAlternative(text = this@ChallengeType.text, translation = this@ChallengeType.translation))
        // Comparing by text removes every entry equal to the accepted answer, including
        // duplicates.
        val otherAlternatives = correctAlternative.filterNot {
          it.text == text
        }

        if (otherAlternatives.isNotEmpty()) {
          val otherText = otherAlternatives.joinToString("<br/>") {
            buildPrompt(it.text, it.translation)
          }

          UiText.StringResource(R.string.text_well_done_alternative_translation, listOf(correctText, otherText))
        } else {
          UiText.Html(correctText)
        }
      }
      // A wrong answer with no retries left reveals the main answer; otherwise feedback is null
      // and the challenge stays open for retry.
      disableRetry -> {
        UiText.StringResource(R.string.text_well_done_correct_translation, listOf(buildPrompt(text, translation)))
      }
      else -> null
    }

    return AnswerResult(
      isCorrect = isValidAlternative,
      isComplete = disableRetry,
      feedback = feedback
    )
  }

  /**
   * Has no assets.
   */
  override fun getFiles(): List<Asset> = emptyList()

  companion object {
    // The translation is prefixed with LRM + RLE marks so it renders right-to-left
    internal fun buildPrompt(text: String, translation: String?): String {
      return if (translation != null) {
        String.format("<b>%1s</b><br/><span class=\"translation\">\u200e\u202b%2s</span>", text, translation)
      } else {
        String.format("<b>%1s</b>", text)
      }
    }
  }
}
