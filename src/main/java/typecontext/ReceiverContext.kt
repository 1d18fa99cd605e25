/*
 * A context for a receiver type with an optional class descriptor and member scope; it passes no
 * container to ContextBase.
 */
package typecontext

import descriptors.ClassDescriptor
import scope.MemberScope
import typesystem.KotlinType

class ReceiverContext(val descriptor: ClassDescriptor?, receiverType: KotlinType, private val mScope: MemberScope?) :
        ContextBase(receiverType, null),
        ScopeProvider {

    override fun getScope(): MemberScope? = mScope

    override fun toString(): String {
        return "$type: Ctx { $descriptor }"
    }
}
