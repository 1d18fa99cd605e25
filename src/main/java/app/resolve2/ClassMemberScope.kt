/*
 * Declares per-class lookups of constructors, functions by name, function names and nested
 * classifiers, each keyed by a descriptor passed on every call rather than held as state. The
 * nested empty implementation answers every query with an empty list, so callers get no members
 * without needing null checks.
 */
package app.resolve2

import descriptors.ClassDescriptor
import descriptors.ClassifierDescriptor
import descriptors.SimpleFunctionDescriptor
import names.Name
import typesystem.KotlinType

interface ClassMemberScope {
    /**
     * Constructors are reported as KotlinType values, not as descriptors.
     */
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<KotlinType>
    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor>
    fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<Name>
    fun getNestedClasses(classDescriptor: ClassDescriptor): Collection<ClassifierDescriptor>

    object EmptyClassMemberScope : ClassMemberScope {
        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<KotlinType> {
            return emptyList()
        }

        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor> {
            return emptyList()
        }

        override fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<Name> {
            return emptyList()
        }

        override fun getNestedClasses(classDescriptor: ClassDescriptor): Collection<ClassifierDescriptor> {
            return emptyList()
        }

    }
}
