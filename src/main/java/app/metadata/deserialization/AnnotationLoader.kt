/*
 * Wraps one of two deferred lookups as a Function0, so the work runs only when invoke is called.
 * The constructor arguments are untyped and are cast inside invoke, so each mode needs its
 * matching argument types or invoke throws ClassCastException.
 */
package app.metadata.deserialization

import kotlin.jvm.functions.Function0
import declarations.CallableDescriptor
import descriptors.DeserializedParameters
import java.io.Serializable
import kotlin.jvm.internal.Ref.ObjectRef
import protobuf.ProtoMessage
import resolver.ComponentContext

/* Mode 0 loads a member's annotations; any other mode evaluates a property's initializer constant. */
class AnnotationLoader(
    val scope: Any, val annotationType: Any, val callable: Serializable,
    val mode: Int
) : Function0 {

    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val memberContext = scope as MemberContext
                // When no member data is found for the containing declaration, the annotation
                // loader is skipped and an empty list is returned.
                val container = memberContext.findMemberData(memberContext.context.containingDeclaration)
                var v: List<Any?>? = null
                if (container != null) {
                    val components = memberContext.context.components.annotationAndConstantLoader
                    val proto = annotationType as ProtoMessage.Extendable
                    val kind = callable as AnnotatedCallableKind
                    v = components.loadAnnotations(container, proto, kind).toList()
                }
                return if (v != null) v else emptyList<Any?>()
            }
            else -> {
                val c = (scope as DeserializedParameters).context.components as ComponentContext
                // The descriptor is read from the ObjectRef when invoke runs, so it must be
                // assigned before then; LazyComputation builds this mode with mode 1.
                val descriptor = (callable as ObjectRef<*>).element as CallableDescriptor
                return c.initializerEvaluator.evaluateConstant(descriptor)
            }
        }
    }
}
