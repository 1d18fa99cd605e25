/*
 * Kotlin function type whose invoke takes three arguments and returns R.
 */
package app.functional;

import kotlin.Function;

public interface Lambda3<P1, P2, P3, R> extends Function<R> {
   R invoke(P1 p1, P2 p2, P3 p3);

}
