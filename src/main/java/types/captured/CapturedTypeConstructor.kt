package types.captured

import app.descriptors.BuiltIns
import app.kotlin.typecheck.TypeCache
import descriptors.ClassifierDescriptor
import descriptors.TypeAttributes
import typesystem.KotlinType
import typesystem.TypeProjection
import typesystem.Variance

/**
 * Type constructor of a captured type. It has no parameters and no declaration; its only supertype
 * is the projected type for `out` projections and the nullable `Any` type otherwise.
 */
class CapturedTypeConstructor(
  override val projection: TypeProjection
) : TypeConstructor {
  var typeCache: TypeCache? = null

  init {
    // Invariant projections fail this check when assertions are enabled.
    assert(projection.projectionKind != Variance.INVARIANT) { projection }
  }

  override fun getParameters() = emptyList<TypeAttributes>()

  /**
   * A captured type has no declaration of its own, so built-ins come from the projected type.
   */
  override fun getBuiltIns(): BuiltIns = projection.type.constructor.getBuiltIns()

  override fun getSupertypes(): Collection<KotlinType> =
    listOf(
      if (projection.projectionKind == Variance.OUT_VARIANCE) projection.type
      else getBuiltIns().nullableAnyType
    )

  override fun getDeclarationDescriptor(): ClassifierDescriptor? = null

  /**
   * Captured types cannot be written in source code.
   */
  override fun isDenotable(): Boolean = false

  override fun toString() = "CapturedTypeConstructor($projection)"
}
