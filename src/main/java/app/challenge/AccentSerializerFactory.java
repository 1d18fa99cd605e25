/*
 * Lazy factory that builds the Accent serializer when it is first asked for.
 */
package app.challenge;

import kotlin.jvm.functions.Function0;

public final class AccentSerializerFactory implements Function0 {
    @Override
    public final Object invoke() {
        return Accent.createSerializer();
    }
}
