/*
 * Predicate that is true only when a choice view's state is BURNED.
 */
package app.choice2

import kotlin.jvm.functions.Function1
import ir.caldenix.uikit.widget.choice.ChoiceView

class BurnedChoicePredicate : Function1<ChoiceView, Boolean> {
    override fun invoke(view: ChoiceView): Boolean {
        return view.state == ChoiceView.ChoiceState.BURNED
    }
}
