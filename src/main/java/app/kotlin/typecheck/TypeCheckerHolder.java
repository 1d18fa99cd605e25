/*
 * Publishes one shared default TypeCheckerImpl, taken from the registry's nested Holder, and
 * declares a nested contract for deciding whether two type references are equal.
 */
package app.kotlin.typecheck;

import typesystem.KotlinTypeRef;

public interface TypeCheckerHolder {
    TypeCheckerImpl DEFAULT = createDefaultInstance();

    static TypeCheckerImpl createDefaultInstance() {
        return TypeCheckerRegistry.Holder.equality;
    }
    static interface TypeEquality {

        boolean areEqual(KotlinTypeRef a, KotlinTypeRef b);
    }
}
