/*
 * Builtin script function taking exactly two arguments that returns true when the first argument's
 * text form contains the second's as a substring.
 */
package app.analytics;

import common.Preconditions;

public final class ContainsFunction extends BuiltinFunction {
    public ContainsFunction() {}

    @Override
    public final ScriptValue evaluate(EvaluationContext evaluationContext, ScriptValue... args) {
        Preconditions.isTrue(args.length == 2);
        return new BooleanValue(FunctionUtil.toText(args[0]).contains(FunctionUtil.toText(args[1])));
    }
}
