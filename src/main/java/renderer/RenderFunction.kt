/*
 * Computes one result per kind: 0 renders a type projection as text, 1 looks up a function
 * descriptor in a module's built-ins, 2 resolves a class index to a local or non-local class, and
 * any other kind resolves a fully qualified name in a module context.
 */
package renderer

import app.builtins.FunctionDescriptor
import app.descriptors.ModelUtils
import app.descriptors.ModuleDescriptor
import app.metadata.deserialization.NameResolverUtils
import app.metadata.deserialization.SpeakingBinding
import app.modules.ModuleContext
import app.names.FqName
import typesystem.TypeProjection
import typesystem.Variance

class RenderFunction(@JvmField val receiver: Any, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(it_0: Any?): Any? {
        when (kind) {
            0 -> { val d = receiver as DescriptorRendererImpl
                val d1 = it_0 as TypeProjection
                // A star projection renders as "*" and an invariant one as the bare type; any
                // other projection puts the variance's string form and a space before the type.
                val string = if (d1.isStarProjection()) "*" else {
                    val renderType = d.renderType(d1.getType())
                    if (d1.getProjectionKind() == Variance.INVARIANT) renderType
                    else "${d1.getProjectionKind()} $renderType"
                }
                return string }
            1 -> { val c = it_0 as ModuleDescriptor
                return c.builtIns().lookup(receiver as FunctionDescriptor) }
            2 -> { val i = (it_0 as Number).toInt()
                val a6 = (receiver as SpeakingBinding).that
                val classDeserializer = a6.classDeserializer
                val authorizedId = NameResolverUtils.classIdOf(a6.nameResolver, i)
                // Local ids are looked up through the class deserializer here, where
                // FunctionMapper kind 1 returns null for them.
                return if (authorizedId.isLocal) classDeserializer.findLocalClass(authorizedId) else ModelUtils.findDescriptor(classDeserializer.owner, authorizedId) }
            else -> { val d1 = it_0 as FqName
                val d2 = receiver as ModuleContext
                return d2.normalSerializer.resolve(d2, d1, d2.moduleDescriptor)
            }
        }
    }
}
