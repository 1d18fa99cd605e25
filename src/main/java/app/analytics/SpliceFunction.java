/*
 * Builtin script function that removes a run of items from a list argument in place, inserts any
 * extra arguments at that position, and returns the removed items as a new list.
 */
package app.analytics;

import java.util.ArrayList;

import common.Preconditions;

public final class SpliceFunction extends BuiltinFunction {
    public SpliceFunction() {}

    @Override
    public final ScriptValue evaluate(EvaluationContext evaluationContext, ScriptValue... args) {
        int start;
        Preconditions.isTrue(args.length >= 3);
        Preconditions.isTrue(args[0] instanceof ListValue);
        ListValue listValue = (ListValue) args[0];
        int index = (int) FunctionUtil.toNumber(args[1]);
        // Negative start indices count from the end of the list
        if (index < 0) {
            start = Math.max(listValue.items.size() + index, 0);
        } else {
            start = Math.min(index, listValue.items.size());
        }
        int count = Math.max((int) FunctionUtil.toNumber(args[2]), 0);
        // The count is capped at the items after start; e.g. with size 4, index -1 becomes start
        // 3, count 2 is capped to 1, so end is 4 and only the last item is removed.
        int end = start + Math.min(count, listValue.items.size() - start);
        ArrayList removed = new ArrayList(listValue.items.subList(start, end));
        listValue.items.subList(start, end).clear();
        ArrayList insertions = new ArrayList();
        for (int i = 3; i < args.length; i++) {
            insertions.add(args[i]);
        }
        listValue.items.addAll(start, insertions);
        return new ListValue(removed);
    }
}
