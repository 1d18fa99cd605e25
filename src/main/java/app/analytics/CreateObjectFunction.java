/*
 * Builds an object value from alternating key and value arguments, converting each key to a
 * string.
 */
package app.analytics;

import java.util.HashMap;

public final class CreateObjectFunction extends BuiltinFunction {
    @Override
    public TypedValue2 invoke(EvaluationContext evaluationContext, TypedValue2... args) {
        HashMap hashMap = new HashMap();
        // Pairs are read as (0,1), (2,3) and so on; with an odd count such as 5 arguments the last
        // key is dropped, and a repeated key keeps its later value.
        for (int i = 0; i < args.length - 1; i += 2) {
            String key = FunctionUtil.asString(args[i]);
            TypedValue2 value2 = args[i + 1];
            if ((!(value2 instanceof UndefinedValue))
                    || value2 == UndefinedValue.EMPTY
                    || value2 == UndefinedValue.NULL) {
                hashMap.put(key, value2);
            } else {
                // Any other undefined value aborts the whole call, so no partial object is
                // returned.
                throw new IllegalStateException("Illegal InternalType found in CreateObject.");
            }
        }
        return new ObjectValue(hashMap);
    }
}
