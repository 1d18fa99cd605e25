/*
 * Kotlin function type over six parameters; it declares no invoke method.
 */
package app.functional;

import kotlin.Function;

public interface Lambda6<P1, P2, P3, P4, P5, P6, R> extends Function<R> {
}
