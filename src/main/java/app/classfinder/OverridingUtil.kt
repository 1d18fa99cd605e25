/*
 * Decides whether two descriptors are equivalent by choosing a rule from their kinds. Classes
 * compare by type constructor and TypeAttributes by containers and modality. Other declarations
 * compare by name, var-ness, containers and a two-way overridability check, type aliases by
 * expanded type, and anything else by equals. Containers are compared through
 * areCallablesEquivalent, which passes ParentNode containers to a caller-supplied predicate and
 * sends the rest back into areEquivalent. getBaseDeclaration walks fake overrides down to the
 * declaration they stand for.
 */
package app.classfinder

import descriptors.CallableDescriptor
import descriptors.ClassDescriptor
import descriptors.Declaration
import descriptors.Descriptor
import descriptors.ParentNode
import descriptors.PropertyDescriptor
import descriptors.TypeAliasDescriptor
import descriptors.TypeAttributes
import app.kotlin.typecheck.TypeCheckingMode
import app.kotlin.typecheck.TypeRefiner
import kotlin.jvm.functions.Function2

object OverridingUtil {

    /**
     * Branch order decides the rule: two ClassDescriptors are compared only by type constructor,
     * even when they also match a later branch.
     */
    fun areEquivalent(a: Descriptor, b: Descriptor, areStrictEqual: Boolean, compareModality: Boolean): Boolean {
        return when {
            a is ClassDescriptor && b is ClassDescriptor -> {
                a.typeConstructor == b.typeConstructor
            }
            a is TypeAttributes && b is TypeAttributes -> {
                arePropertiesEquivalent(a, b, areStrictEqual, AlwaysFalsePairPredicate)
            }
            a is Declaration && b is Declaration -> {
                if (a == b) {
                    true
                } else {
                    val areNamesEqual = a.name == b.name
                    val arePropertyModalitiesEqual = if (compareModality && a is PropertyDescriptor && b is PropertyDescriptor) {
                        a.isVar() == b.isVar()
                    } else {
                        true
                    }
                    // Distinct same-named members of one container are rejected, unless
                    // areStrictEqual is set and both lead to the same base declaration.
                    if (!areNamesEqual ||
                        !arePropertyModalitiesEqual ||
                        (a.containingDeclaration == b.containingDeclaration && (!areStrictEqual || getBaseDeclaration(a) != getBaseDeclaration(b)))
                    ) {
                        false
                    } else if (DescriptorUtils.isLocal(a) || DescriptorUtils.isLocal(b)) {
                        false
                    } else {
                        if (!areCallablesEquivalent(a, b, NeverMatchPairPredicate, areStrictEqual)) {
                            false
                        } else {
                            // The checker's type equality is bound to a and b, so container pairs
                            // match only as a then b.
                            val equivalenceChecker = OverrideEqualityChecker(a, b, areStrictEqual)
                            val typeChecker = TypeCheckerService(
                                equivalenceChecker,
                                TypeRefiner.Default,
                                TypeCheckingMode.Default
                            )

                            val aKind = typeChecker.checkOverridable(a, b, null, true).getKind()

                            val areAOverridable = aKind == TypeCheckerService.Result.Kind.OVERRIDABLE

                            // The reverse direction is only checked when the first one is overridable
                            areAOverridable &&
                                typeChecker.checkOverridable(b, a, null, true).getKind() == TypeCheckerService.Result.Kind.OVERRIDABLE
                        }
                    }
                }
            }
            else -> {
                // Two type aliases are equal when their expanded types are equal, even if the
                // aliases are distinct.
                if (a is TypeAliasDescriptor && b is TypeAliasDescriptor) {
                    a.expandedType == b.expandedType
                } else {
                    a == b
                }
            }
        }
    }

    /**
     * Follows the first overridden descriptor of each fake override until it reaches a declaration
     * that is not a fake override, and returns that declaration's original. Returns null when a
     * fake override has no overridden descriptors. The cast throws ClassCastException if an
     * overridden descriptor is not a ParentNode.
     */
    @JvmStatic
    fun getBaseDeclaration(declaration: Declaration): CallableDescriptor? {
        var current: Declaration = declaration
        while (current is ParentNode && current.kind == ParentNode.Kind.FAKE_OVERRIDE) {
            val overridden = current.overriddenDescriptors.firstOrNull()
            if (overridden == null) {
                return null
            } else {
                current = overridden as ParentNode
            }
        }
        return current.original
    }

    /**
     * If either container is a ParentNode, pairPredicate decides. Otherwise the containers are
     * compared recursively by areEquivalent, with var-ness comparison turned on.
     */
    fun areCallablesEquivalent(
        declaration1: Descriptor,
        declaration2: Descriptor,
        pairPredicate: Function2<Descriptor, Descriptor, Boolean>,
        areStrictEqual: Boolean
    ): Boolean {
        val container1 = declaration1.containingDeclaration
        val container2 = declaration2.containingDeclaration
        return if (container1 is ParentNode || container2 is ParentNode) {
            pairPredicate.invoke(container1, container2)
        } else {
            areEquivalent(container1, container2, areStrictEqual, true)
        }
    }

    fun arePropertiesEquivalent(
        a: TypeAttributes,
        b: TypeAttributes,
        areStrictEqual: Boolean,
        equivalentCallables: Function2<Descriptor, Descriptor, Boolean>
    ): Boolean {
        if (a == b) {
            return true
        }
        // Distinct declarations that share one container are never treated as equivalent.
        if (a.containingDeclaration == b.containingDeclaration) {
            return false
        }
        if (!areCallablesEquivalent(a, b, equivalentCallables, areStrictEqual)) {
            return false
        }
        return a.modality == b.modality
    }
}
