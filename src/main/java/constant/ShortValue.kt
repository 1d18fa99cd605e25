/*
 * A Short constant typed as the built-in Short primitive and printed as source text, so 7 shows as
 * 7.toShort().
 */
package constant

import builtins.PrimitiveType
import descriptors.ModuleDescriptor
import types.KotlinType

class ShortValue constructor(value: Short) : IntegralValue(value) {
    override fun resolveType(module: ModuleDescriptor): KotlinType {
        return module.builtIns.getPrimitiveType(PrimitiveType.SHORT)
    }

    override fun toString() = "${value}.toShort()"
}
