/*
 * Type equality for override checks: identical refs are equal, and two TypeAttributes classifiers
 * are equal when OverridingUtil.arePropertiesEquivalent accepts them. Any other pair is unequal.
 */
package app.classfinder

import descriptors.Declaration
import descriptors.TypeAttributes
import app.kotlin.typecheck.TypeCheckerHolder
import typesystem.KotlinTypeRef

class OverrideEqualityChecker(val first: Declaration, val second: Declaration, val areStrictEqual: Boolean) : TypeCheckerHolder.TypeEquality {

    override fun areEqual(c1: KotlinTypeRef, c2: KotlinTypeRef): Boolean {
        return if (c1 == c2) {
            true
        } else {
            val classifier1 = c1.declarationDescriptor
            val classifier2 = c2.declarationDescriptor
            if (classifier1 is TypeAttributes && classifier2 is TypeAttributes) {
                // Containers match only when they are exactly first and second in that order, so
                // swapping the pair gives a different answer.
                val areEquivalent = CallablePairEquivalence(first, second)
                OverridingUtil.arePropertiesEquivalent(classifier1, classifier2, areStrictEqual, areEquivalent)
            } else {
                false
            }
        }
    }
}
