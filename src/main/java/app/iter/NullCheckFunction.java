package app.iter;

import kotlin.jvm.functions.Function1;

/**
 * A function that determines null values.
 */
public final class NullCheckFunction implements Function1 {
    public NullCheckFunction(){
    }

    /**
     * Returns a boxed Boolean that is true only for null.
     */
    @Override
    public final Object invoke(Object value) {
        return value == null;
    }
}
