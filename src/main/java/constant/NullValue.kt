/*
 * The null constant, typed as the nullable Nothing type, Nothing?.
 */
package constant

import descriptors.ModuleDescriptor
import types.KotlinType

class NullValue : ConstantValue<Nothing?>(null) {
    override fun resolveType(module: ModuleDescriptor): KotlinType {
        return module.builtIns.nullableNothingType
    }
}
