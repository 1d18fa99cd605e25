/*
 * Returns a choice view's tag cast to IndexedChoice; a null or other tag throws.
 */
package app.choice2

import kotlin.jvm.functions.Function1
import ir.caldenix.uikit.widget.choice.ChoiceView

class ChoiceTagExtractor : Function1<ChoiceView, IndexedChoice> {
    override fun invoke(view: ChoiceView): IndexedChoice {
        return view.tag as IndexedChoice
    }
}
