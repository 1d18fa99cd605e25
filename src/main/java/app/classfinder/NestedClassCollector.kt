/*
 * Adds to result each nested class in a scope that has a direct supertype which is a subtype of
 * klass's default type. An expect class is replaced by whatever the scope resolves under its name:
 * an alias leads to its class, and any other result is skipped. With collectInherited set, the
 * search recurses into each nested class's inner-class scope and adds to the same set. Deeper
 * classes therefore come after their parent, and repeats are dropped.
 */
package app.classfinder

import descriptors.ClassDescriptor
import descriptors.ClassifierAlias
import lookup.NoLookupLocation
import app.metadata.ContributedDescriptors
import scopes.DescriptorKindFilter
import scopes.MemberScope

object NestedClassCollector : ScopeBase() {

    @JvmStatic
    fun collectNestedClasses(
        klass: ClassDescriptor,
        result: LinkedHashSet<ClassDescriptor>,
        scope: MemberScope,
        collectInherited: Boolean
    ) {
        for (descriptor in ContributedDescriptors.Helpers.getContributedDescriptors(
            scope,
            DescriptorKindFilter.CLASSIFIERS
        )) {
            if (descriptor is ClassDescriptor) {
                val nestedClass = if (descriptor.isExpect) {
                    val resolvedClassifier = scope.getContributedClassifier(
                        descriptor.name,
                        NoLookupLocation.WHEN_GET_ALL_DESCRIPTORS
                    )
                    when (resolvedClassifier) {
                        is ClassDescriptor -> resolvedClassifier
                        is ClassifierAlias -> resolvedClassifier.classDescriptor
                        else -> null
                    }
                } else {
                    descriptor
                } ?: continue

                // Only direct supertypes are tested, and a supertype that is itself a subtype of
                // klass also qualifies.
                val isSubclass = nestedClass.typeConstructor.supertypes.any {
                    DescriptorUtils.isSubtypeOf(it, klass.defaultType)
                }

                if (isSubclass) {
                    result.add(nestedClass)
                }

                if (collectInherited) {
                    val unsubstitutedInnerClassesScope = nestedClass.unsubstitutedInnerClassesScope
                    collectNestedClasses(klass, result, unsubstitutedInnerClassesScope, collectInherited)
                }
            }
        }
    }
}
