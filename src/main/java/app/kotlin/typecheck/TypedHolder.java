/*
 * An empty generic final class with no fields or behaviour of its own.
 */
package app.kotlin.typecheck;

public final class TypedHolder<T> {
}
