/*
 * A Long constant typed as the built-in Long primitive and printed as source text, so 5 shows as
 * 5.toLong().
 */
package constant

import builtins.PrimitiveType
import descriptors.ModuleDescriptor
import types.KotlinType

class LongValue constructor(value: Long) : IntegralValue(value) {
    override fun resolveType(module: ModuleDescriptor): KotlinType {
        return module.builtIns.getPrimitiveType(PrimitiveType.LONG)
    }

    override fun toString() = "$value.toLong()"
}
