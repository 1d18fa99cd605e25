/*
 * Maps error types to null and returns every other type unchanged.
 */
package renderer

import typesystem.ErrorType
import typesystem.KotlinType

object ErrorTypeNullifier : (KotlinType) -> KotlinType? {
  override fun invoke(it: KotlinType): KotlinType? = if (it !is ErrorType) it else null
}
