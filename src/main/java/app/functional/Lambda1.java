/*
 * Kotlin function type whose invoke takes one argument and returns R.
 */
package app.functional;

import kotlin.Function;

public interface Lambda1<P1, R> extends Function<R> {
   R invoke(P1 p1);
}
