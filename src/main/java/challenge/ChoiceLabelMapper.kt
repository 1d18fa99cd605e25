/*
 * Maps an object to a label depending on kind: kind 0 builds a prompt from a TypeAlternative, and
 * any other kind reads a View's tag.
 */
package challenge

import android.view.View
import app.choice2.IndexedChoice

class ChoiceLabelMapper(private val kind: Int) : (Any) -> Any? {
    override operator fun invoke(other: Any): Any? =
        when (kind) {
            0 ->
                (other as TypeAlternative).run {
                    ChallengeType.buildPrompt(text, translation)
                }
            else ->
                (other as View).run {
                    // Yields null when the tag is not an IndexedChoice.
                    tag as? IndexedChoice
                }
        }
}
