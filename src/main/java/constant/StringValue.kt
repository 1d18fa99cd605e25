/*
 * A String constant typed as the built-in String and printed inside double quotes without escaping
 * its content.
 */
package constant

import descriptors.ModuleDescriptor
import types.KotlinType

class StringValue constructor(value: String) : ConstantValue<String>(value) {
    override fun resolveType(module: ModuleDescriptor): KotlinType {
        return module.builtIns.stringType
    }

    override fun toString() = "\"$value\""
}
