package app.iter;

import app.functional.Lambda1;

/**
 * A function that passes item through.
 */
public final class IdentityFunction implements Lambda1 {
    /**
     * Returns its argument unchanged, including null.
     */
    @Override
    public final Object invoke(Object source) {
        return source;
    }
}
