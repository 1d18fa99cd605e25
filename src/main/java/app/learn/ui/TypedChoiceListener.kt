package app.learn.ui

import app.choice2.IndexedChoice
import kotlin.jvm.functions.Function1
import challenge.MatchColumn
import challenge.UserInput

/**
 * Id 0 needs obj to be a MatchChallengeView. Any other id needs obj to be a Function1 taking
 * TypeInput. A mismatch throws ClassCastException.
 */
class TypedChoiceListener(private val obj: Any, private val id: Int) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        when (id) {
            0 -> {
                val choice = first as IndexedChoice
                val isSelected = second as Boolean
                // Deselection is ignored.
                if (isSelected) {
                    val view = obj as MatchChallengeView
                    view.pendingSide = MatchColumn.TO
                    view.selectChoice(choice, MatchColumn.TO)
                }
            }

            else -> {
                val text = first as String
                val maxLength = second as Int

                val input = UserInput.TypeInput(text, maxLength)
                @Suppress("UNCHECKED_CAST")
                (obj as Function1<in UserInput.TypeInput, Unit>).invoke(input)
            }
        }
    }
}
