/*
 * Defines a predicate over a class descriptor and its annotations, with one implementation
 * accepting every class and one rejecting classes annotated with
 * DefaultResolverConfig.DEFAULT_TYPE.
 */
package app.resolve2

import annotations.Annotated
import descriptors.ClassDescriptor

interface ClassFilter {
    fun accept(classDescriptor: ClassDescriptor, annotated: Annotated): Boolean

    object AcceptAllClassFilter : ClassFilter {
        override fun accept(classDescriptor: ClassDescriptor, annotated: Annotated): Boolean {
            return true
        }

    }

    object NonAnnotatedClassFilter : ClassFilter {
        override fun accept(classDescriptor: ClassDescriptor, annotated: Annotated): Boolean {
            // Only the annotated argument is inspected; the descriptor is ignored.
            return !annotated.getAnnotations().hasAnnotation(DefaultResolverConfig.DEFAULT_TYPE)
        }

    }
}
