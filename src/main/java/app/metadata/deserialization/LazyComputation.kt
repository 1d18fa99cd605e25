/*
 * On invoke, builds a deferred holder rather than a value. Mode 0 hands a DefaultValueLoader to
 * the storage manager's createLazyValue. Any other mode wraps a mode-1 AnnotationLoader in a
 * MemoizedFunction.MemoizedValue. The arguments are cast according to the mode, so owner, scope
 * and hint must match the chosen source.
 */
package app.metadata.deserialization

import kotlin.jvm.functions.Function0
import app.sync2.MemoizedFunction
import descriptors.DeserializedParameters
import kotlin.jvm.internal.Ref.ObjectRef
import members.FunctionProto
import proto.ProtoContainer
import resolver.ComponentContext
import structure.ProtoDescriptor

/* Mode 0 creates a member's lazy default value; any other mode a property's lazy initializer. */
class LazyComputation(val owner: Any, val scope: Any, val hint: Any?, val source: Int) :
    Function0 {

    override fun invoke(): Any {
        when (source) {
            0 -> {
                val c = owner as MemberContext
                val storageManager = c.context.components.storageManager
                val p = hint as FunctionProto
                val container = scope as ProtoContainer
                return storageManager.createLazyValue(DefaultValueLoader(c, container, p))
            }
            else -> {
                val property = owner as DeserializedParameters
                val context = (property.context.components as ComponentContext).storageManager
                val type = scope as ProtoDescriptor
                val descriptor = hint as ObjectRef<*>
                // Mode 1 makes AnnotationLoader evaluate the initializer constant of the
                // descriptor held in the ObjectRef; that mode never reads the ProtoDescriptor
                // passed as annotationType.
                val annotationLoader = AnnotationLoader(property, type, descriptor, 1)
                return MemoizedFunction.MemoizedValue(context, annotationLoader)
            }
        }
    }
}
