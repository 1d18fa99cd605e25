/*
 * Builds a list value from its arguments in their given order, rejecting undefined kinds other
 * than NULL and EMPTY.
 */
package app.analytics;

import common.Preconditions;

import java.util.ArrayList;

public final class CreateArrayFunction extends BuiltinFunction {
    @Override
    public TypedValue2 invoke(EvaluationContext evaluationContext, TypedValue2... args) {
        boolean z;
        ArrayList list = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            TypedValue2 value2 = args[i];
            if (value2 instanceof UndefinedValue) {
                // Only the NULL and EMPTY undefined values pass; every other undefined value sets
                // z to false.
                if (value2 == UndefinedValue.NULL || value2 == UndefinedValue.EMPTY) {
                    z = true;
                } else {
                    z = false;
                }
            } else {
                z = true;
            }
            // A rejected argument fails the precondition before it is added, so no list is
            // returned; zero arguments give an empty list.
            Preconditions.checkArgument(z);
            list.add(value2);
        }
        return new ListValue(list);
    }
}
