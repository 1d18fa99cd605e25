/*
 * A renderer option property that rejects writes with IllegalStateException once its owning
 * options are locked.
 */
package renderer

import kotlin.reflect.KProperty

class OptionsProperty<T>(
  value: T,
  @JvmField val options: RendererOptions
) : ValueProperty<T>(value) {
  override fun checkWritable(property: KProperty<*>) {
    if (options.locked) {
      throw IllegalStateException("Cannot modify readonly DescriptorRendererOptions")
    }
  }
}
