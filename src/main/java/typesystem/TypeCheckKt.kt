package typesystem

/**
 * Equivalent to `type.unwrap() is WrappedType`.
 */
fun KotlinType.isWrappedType(): Boolean {
    // Tests the unwrapped form, not the receiver itself.
    return unwrap() is WrappedType
}
