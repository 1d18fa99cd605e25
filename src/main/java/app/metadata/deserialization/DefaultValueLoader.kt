/*
 * Defers loading a member's default value the same way ConstantValueLoader loads a constant, but
 * calls loadDefaultValue. LazyComputation in mode 0 hands an instance to the storage manager's
 * createLazyValue.
 */
package app.metadata.deserialization

import kotlin.jvm.functions.Function0
import constant.ConstantValue
import members.FunctionProto
import proto.ProtoContainer

/* Loads the default value for the given proto. */
class DefaultValueLoader(val c: MemberContext, val container: ProtoContainer, val p:
    FunctionProto) :
    Function0 {

    override fun invoke(): ConstantValue<*> {
        var memberDeserializer = c
        // The !! throws NullPointerException when no member data exists for the containing
        // declaration.
        val callable = memberDeserializer.findMemberData(memberDeserializer.context.containingDeclaration)!!
        var components = memberDeserializer.context.components.annotationAndConstantLoader
        val container = container
        val p = p
        val returnType = p.returnType
        return components.loadDefaultValue(callable, container, returnType)
    }
}
