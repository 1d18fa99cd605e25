/*
 * Kotlin function type over eight parameters; it declares no invoke method.
 */
package app.functional;

import kotlin.Function;

public interface Lambda8<P1, P2, P3, P4, P5, P6, P7, P8, R> extends Function<R> {
}
