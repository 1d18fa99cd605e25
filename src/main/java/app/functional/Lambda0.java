/*
 * Kotlin function type whose invoke takes no arguments and returns R.
 */
package app.functional;

import kotlin.Function;

public interface Lambda0<R> extends Function<R> {
   R invoke();
}
