/*
 * Kotlin function type over five parameters; it declares no invoke method.
 */
package app.functional;

import kotlin.Function;

public interface Lambda5<P1, P2, P3, P4, P5, R> extends Function<R> {
}
