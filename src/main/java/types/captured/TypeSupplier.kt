/*
 * Supplies a value chosen by kind. It returns a projection's type, a phrase exercise's head items
 * followed by its tail items, or, for any other kind, a wrapped reflected property.
 */
package types.captured

import kotlin.jvm.functions.Function0
import app.reflection.PhraseExercise
import app.reflection.ReflectedProperty
import typesystem.TypeProjection

class TypeSupplier(
  private val source: Any,
  private val kind: Int,
) : Function0<Any> {
  override fun invoke(): Any {
    when (kind) {
      0 -> {
        val projection = source as TypeProjection
        return projection.type
      }
      1 -> {
        val parts = source as PhraseExercise.Parts
        val tail = parts.tailItems.invoke() as Collection<Any?>
        val head = parts.headItems.invoke() as Collection<Any?>
        return head + tail
      }
      else -> {
        return ReflectedProperty.Wrapper(source as ReflectedProperty)
      }
    }
  }
}
