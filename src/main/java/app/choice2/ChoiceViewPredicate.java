/*
 * Stateless predicate that yields true only when its argument is a ChoiceView; a null argument
 * yields false.
 */
package app.choice2;

import kotlin.jvm.functions.Function1;
import ir.caldenix.uikit.widget.choice.ChoiceView;

public final class ChoiceViewPredicate implements Function1 {

    public static final ChoiceViewPredicate INSTANCE = new ChoiceViewPredicate();

    @Override
    public Object invoke(Object view) {
        return view instanceof ChoiceView;
    }
}
