/*
 * Wraps a ClassDescriptor so it can act as both TypeContainer and TypeProvider; equality and hash
 * delegate to the descriptor, and the type is its default type.
 */
package typecontext

import descriptors.ClassDescriptor
import typesystem.KotlinType

class ClassDescriptorWrapper(override val classDescriptor: ClassDescriptor) :
        TypeContainer, TypeProvider {
    private val classDescriptorAlias: ClassDescriptor =
            classDescriptor

    override fun equals(other: Any?): Boolean {
        // A null or non-wrapper argument compares the descriptor with null, which gives false.
        return classDescriptor == (other as? ClassDescriptorWrapper)?.classDescriptor
    }

    override val type: KotlinType
        get() = classDescriptor.defaultType

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{" + classDescriptor.defaultType + "}"
    }
}
