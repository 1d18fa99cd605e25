/*
 * Supplies InputMode's lazy serializer holder by building the serializer on demand.
 */
package app.challenge;

import kotlin.jvm.functions.Function0;

public final class InputModeSerializerFactory implements Function0 {
    @Override
    public final Object invoke() {
        return InputMode.createSerializer();
    }
}
