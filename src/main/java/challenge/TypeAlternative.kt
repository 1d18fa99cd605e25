/*
 * Holds one extra accepted answer for ChallengeType, with the translation and feedback shown when
 * it matches.
 */
package challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ir.caldenix.content.learning.domain.model.challenge.TypeAlternative")
data class TypeAlternative(
  val text: String,
  val translation: String? = null,
  val feedback: String? = null
)
