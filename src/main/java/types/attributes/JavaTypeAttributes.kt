package types.attributes

import descriptors.TypeParameterDescriptor
import typesystem.SimpleKotlinType
import typesystem.TypeUsage

data class JavaTypeAttributes(
    // the usage for the type.
    public val howThisTypeIsUsed: TypeUsage,

    // the flexibility for this type.
    public val flexibility: Flexibility = Flexibility.INFLEXIBLE,

    // true if this type is a raw type.
    public val isRaw: Boolean = false,

    // true if the type is used in an annotation parameter.
    public val isForAnnotationParameter: Boolean = false,

    // type parameters already visited.
    public val visitedTypeParameters: Set<TypeParameterDescriptor>? = null,

    public val defaultType: SimpleKotlinType? = null
) {
    public fun withFlexibility(flexibility: Flexibility) = copy(flexibility = flexibility)

    // visitedTypeParameters takes no part in equality.
    override fun equals(other: Any?): Boolean {
        if (other !is JavaTypeAttributes) return false
        return other.defaultType == defaultType &&
                other.howThisTypeIsUsed == howThisTypeIsUsed &&
                other.flexibility == flexibility &&
                other.isRaw == isRaw &&
                other.isForAnnotationParameter == isForAnnotationParameter
    }

    override fun hashCode(): Int {
        var result = defaultType?.hashCode() ?: 0
        result += 31 * result + howThisTypeIsUsed.hashCode()
        result += 31 * result + flexibility.hashCode()
        result += 31 * result + if (isRaw) 1 else 0
        result += 31 * result + if (isForAnnotationParameter) 1 else 0
        return result
    }
}
