/*
 * Acts as a zero-argument function that always returns the undefined value; a null or non-empty
 * argument array fails the preconditions.
 */
package app.analytics;

import common.Preconditions;

public final class UndefinedFunction implements FunctionInterface {
    @Override
    public TypedValue2 evaluate(EvaluationContext evaluationContext, TypedValue2... args) {
        Preconditions.checkArgument(args != null);
        Preconditions.checkArgument(args.length == 0);
        return UndefinedValue.UNDEFINED;
    }
}
