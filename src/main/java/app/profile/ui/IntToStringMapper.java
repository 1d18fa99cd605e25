/*
 * Maps an Integer to its decimal string, for example 42 to "42"; any other type fails the cast.
 */
package app.profile.ui;

import kotlin.jvm.functions.Function1;

public final class IntToStringMapper implements Function1 {
    @Override
    public final Object invoke(Object object) {
        return Integer.toString(((Integer) object).intValue());
    }
}
