/*
 * Builtin script function returning part of a string argument between a start and an optional end
 * index, with negative indices counted from the end and both clamped to the string's bounds.
 */
package app.analytics;

import common.Preconditions;

public final class SubstringFunction extends BuiltinFunction {
    public SubstringFunction() {}

    @Override
    public final ScriptValue evaluate(EvaluationContext evaluationContext, ScriptValue... args) {
        double clampedStart;
        Preconditions.isTrue(args.length > 0 && args.length <= 3);
        Preconditions.isTrue(args[0] instanceof StringValue);
        int length = args.length;
        String str = ((StringValue) args[0]).value;
        double clampedEnd;
        // With one argument start is 0; an end given as undefined leaves end at the full length.
        double start = length < 2 ? 0.0d : FunctionUtil.toNumber(args[1]);
        double end = (double) str.length();
        if (length == 3 && args[2] != UndefinedValue.UNDEFINED) {
            end = FunctionUtil.toNumber(args[2]);
        }
        // Negative indices count from the end of the string
        if (start < 0.0d) {
            clampedStart = Math.max(start + ((double) str.length()), 0.0d);
        } else {
            clampedStart = Math.min(start, (double) str.length());
        }
        int startIndex = (int) clampedStart;
        if (end < 0.0d) {
            clampedEnd = Math.max(end + ((double) str.length()), 0.0d);
        } else {
            clampedEnd = Math.min(end, (double) str.length());
        }
        // An end before the start yields an empty string: start 3, end 1 gives length max(0, 1-3)
        // = 0; "hello" with start -3 gives "llo".
        return new StringValue(str.substring(startIndex, (int) Math.max(0.0d, clampedEnd - ((double) startIndex)) + startIndex));
    }
}
