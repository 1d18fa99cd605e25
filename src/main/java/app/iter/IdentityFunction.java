package app.iter;

import kotlin.jvm.functions.Function1;

/**
 * A function that passes item through.
 */
public final class IdentityFunction implements Function1 {
    /**
     * Returns its argument unchanged, including null.
     */
    @Override
    public final Object invoke(Object source) {
        return source;
    }
}
