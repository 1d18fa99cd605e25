/*
 * Builds renderer presets. RendererFactory creates fresh options, applies a configurator, locks
 * the options and wraps them in a DescriptorRendererImpl. DEFAULT, COMPACT and VERBOSE are kept as
 * shared renderers. ParenthesizedParameterRenderer wraps a parameter list in parentheses and
 * separates the parameters with commas.
 */
package renderer

import app.descriptors.TreeNode

abstract class RendererPresets {
    object RendererFactory {
        @JvmStatic
        fun create(changeOptions: (RendererOptionsBuilder) -> Unit) = RendererOptions().run {
            changeOptions(this)
            // Because locking follows the configurator, the options can only change during create;
            // any later write through OptionsProperty throws.
            locked = true
            DescriptorRendererImpl(this)
        }
    }

    interface ParameterListRenderer {
        fun renderParameter(parameter: TreeNode, builder: StringBuilder)
        fun appendOpen(builder: StringBuilder)
        fun appendClose(builder: StringBuilder)
        fun appendSeparator(parameter: TreeNode, index: Int, size: Int, builder: StringBuilder)

        object ParenthesizedParameterRenderer : ParameterListRenderer {
            // Appends nothing for the parameter itself.
            override fun renderParameter(parameter: TreeNode, builder: StringBuilder) {
            }

            override fun appendOpen(builder: StringBuilder) {
                builder.append("(")
            }

            override fun appendClose(builder: StringBuilder) {
                builder.append(")")
            }

            override fun appendSeparator(parameter: TreeNode, index: Int, size: Int, builder: StringBuilder) {
                // No separator follows the last parameter: for size 3, indices 0 and 1 append ", "
                // and index 2 appends nothing.
                if (index != size - 1) builder.append(", ")
            }
        }
    }

    companion object {
        // Presets that are built but not kept.
        init {
            // Init blocks and property initializers run in source order, so these presets are
            // built before DEFAULT.
            RendererFactory.create(ModifiersPresetOption)
            RendererFactory.create(PlainPresetOption)
            RendererFactory.create(SupertypesPresetOption)
            RendererFactory.create(ShortTypesPresetOption)
            RendererFactory.create(NamesOnlyPresetOption)
            RendererFactory.create(QualifiedTypesPresetOption)
        }

        @JvmField
        val DEFAULT = RendererFactory.create(DefaultPresetOption)

        init {
            RendererFactory.create(AnnotatedTypesPresetOption)
        }

        @JvmField
        val COMPACT = RendererFactory.create(CompactPresetOption)

        @JvmField
        val VERBOSE = RendererFactory.create(VerbosePresetOption)

        init {
            RendererFactory.create(HtmlPresetOption)
        }
    }
}
