/*
 * Defers loading a member's compile-time constant. When invoke runs, it finds the member data of
 * the context's containing declaration and passes it to the annotation-and-constant loader, along
 * with the container and the proto's return type.
 */
package app.metadata.deserialization

import kotlin.jvm.functions.Function0
import constant.ConstantValue
import members.FunctionProto
import proto.ProtoContainer

/* Loads the constant value for the given proto. */
class ConstantValueLoader(val c: MemberContext, val container: ProtoContainer, val p:
    FunctionProto) :
    Function0 {

    override fun invoke(): ConstantValue<*> {
        val memberDeserializer = c
        // The !! throws NullPointerException when no member data exists for the containing
        // declaration.
        val callable = memberDeserializer.findMemberData(memberDeserializer.context.containingDeclaration)!!
        val components = memberDeserializer.context.components.annotationAndConstantLoader
        val container = container
        val p = p
        var returnType = p.returnType
        return components.loadConstant(callable, container, returnType)
    }
}
