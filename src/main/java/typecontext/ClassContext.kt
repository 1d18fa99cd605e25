/*
 * Holds a class declaration together with a receiver type, an optional member scope and container,
 * and exposes that scope through ScopeProvider.
 */
package typecontext

import descriptorimpl.ClassDescriptorImpl
import descriptors.Declaration
import scope.MemberScope
import typesystem.KotlinType

class ClassContext(
    declaration: Declaration?,
    receiverType: KotlinType,
    private val mScope: MemberScope?,
    cd: TypeContainer?) : ContextBase(receiverType, cd), ScopeProvider {
    /**
     * The cast throws an exception if declaration is null or is not a ClassDescriptorImpl.
     */
    val declaration: ClassDescriptorImpl = declaration as ClassDescriptorImpl
    override fun getScope(): MemberScope? {
        return mScope
    }

    override fun toString(): String {
        return "Cxt { $declaration }"
    }
}
