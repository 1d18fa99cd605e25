/*
 * Maps one argument to a result by kind: 0 renders a type as text, 1 resolves a class index to a
 * class descriptor or null, 2 sends Unit to a producer and returns it, and any other kind collects
 * a property's members for a scope. Each branch casts the receiver, so kind and receiver type must
 * match.
 */
package renderer

import app.collections.CollectionUtils2
import app.component.ComponentContext
import app.deserialization.DeserializedProperty
import app.descriptors.ClassDescriptor
import app.descriptors.ClassKind
import app.descriptors.ModelUtils
import app.metadata.deserialization.NameResolverUtils
import app.metadata.deserialization.SpeakingBinding
import app.names.MemberScope
import app.net.ClassFinderUtils
import app.resources3.Producer
import typesystem.KotlinType

class FunctionMapper(@JvmField val receiver: Any, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(it_0: Any?): Any? {
        when (kind) {
            0 -> { val d1 = it_0 as KotlinType
                return (receiver as DescriptorRendererImpl).renderType(d1) }
            1 -> { val i = (it_0 as Number).toInt()
                val a6 = (receiver as SpeakingBinding).that
                val authorizedId = NameResolverUtils.classIdOf(a6.nameResolver, i)
                // Local class ids give null without a lookup, and a found descriptor that is not a
                // ClassDescriptor also becomes null through the safe cast.
                return (if (authorizedId.isLocal) null else ModelUtils.findDescriptor(a6.classDeserializer.owner, authorizedId)) as? ClassDescriptor }
            2 -> { val dispose = Unit
                (receiver as Producer).send(dispose)
                return dispose }
            else -> { val name = it_0 as MemberScope
                val d1 = ArrayList<Any?>()
                val u = receiver as DeserializedProperty
                CollectionUtils2.addAll(d1, u.declaredMembers(name))
                // Declared members go into the list first, then computeMembers receives that same
                // list.
                u.computeMembers(name, d1)
                val owner = u.getOwner()
                // Annotation-class owners return the collected list directly, while other owners
                // pass it through the context's post-processor first; both paths return a copy
                // through toList.
                return if (ClassFinderUtils.isKind(owner, ClassKind.ANNOTATION_CLASS)) d1.toList() else {
                    val context = u.context
                    (context.components as ComponentContext).postProcessor.process(context, d1).toList()
                } }
        }
    }
}
