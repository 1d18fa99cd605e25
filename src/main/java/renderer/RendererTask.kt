/*
 * Runs one deferred computation per kind: 0 builds a copy of a renderer that also excludes two
 * built-in annotation classes, 1 loads a member's annotations as a list, 2 creates a type through
 * TypeFactories with a true flag, and any other kind describes a property using all metadata
 * flags.
 */
package renderer

import app.deserialization.DeserializedProperty
import app.metadata.MetadataFlags
import app.types.TypeFactories
import app.types.TypeFactory
import members.MemberHolder
import java.lang.reflect.Modifier
import kotlin.jvm.internal.PropertyReference1Impl

class RendererTask(@JvmField val target: Any, @JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> { val d = target as DescriptorRendererImpl
                // Copies the current option values into fresh options, applies the configurator,
                // locks the options and returns a new renderer.
                val changeOptions = ExcludeAnnotationsOption
                val oldOptions = d.options
                return RendererOptions().apply {
                    for (field in RendererOptions::class.java.declaredFields) {
                        // Static fields are skipped, because only instance fields hold per-options
                        // values.
                        if (field.modifiers and Modifier.STATIC != 0) continue
                        field.isAccessible = true
                        val value = field.get(oldOptions)
                        // Only ValueProperty-backed fields are copied, so other fields keep the
                        // new instance's defaults.
                        if (value is ValueProperty<*>) {
                            val property = value as ValueProperty<Any?>
                            field.name.startsWith("is")
                            val name = field.name
                            // Property reference to the option's getter.
                            PropertyReference1Impl(
                                RendererOptions::class,
                                field.name,
                                "get" + (if (name.isNotEmpty()) name[0].uppercaseChar().toString() + name.substring(1) else name)
                            )
                            // Each copy is bound to the new options, so locking them below makes
                            // every copied option read-only while the old options stay as they
                            // were.
                            field.set(this, OptionsProperty(property.value, this))
                        }
                    }
                    changeOptions(this)
                    locked = true
                    return DescriptorRendererImpl(this)
                } }
            1 -> { val d = target as MemberHolder
                return d.context.components.annotationLoader.loadAnnotations(d.protoContainer).toList() }
            2 -> return TypeFactories.create(target as TypeFactory.Request, true)
            else -> { val flags = MetadataFlags.ALL
                return (target as DeserializedProperty).describe(flags) }
        }
    }
}
