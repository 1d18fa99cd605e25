package typesystem

import types.attributes.JavaTypeAttributes
import types.base.TypeAttributes

/**
 * Projects an already-computed erased upper bound to an out-projected type.
 * Open so that subclasses can supply a different projection.
 */
open class ErasedTypeProjector {
    /**
     * The default ignores attributes, typeAttr and the eraser; only erasedUpperBound shapes the
     * result, always with OUT variance.
     */
    open fun projectErasedUpperBound(
        attributes: TypeAttributes?,
        typeAttr: JavaTypeAttributes,
        typeParameterUpperBoundEraser: TypeParameterUpperBoundEraser,
        erasedUpperBound: KotlinType,
    ): TypeProjection = TypeProjectionImpl(erasedUpperBound, Variance.OUT_VARIANCE)
}
