/*
 * Returns the given Kotlin type itself, with no transformation.
 */
package renderer

import typesystem.KotlinType

object IdentityTransformer : (KotlinType) -> KotlinType {
  override fun invoke(p0: KotlinType) = p0
}
