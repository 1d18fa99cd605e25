/*
 * A constant for a class literal, resolved to the type KClass<T>. The literal either wraps a known
 * local class type or names a class by id with an array depth. resolveType turns either form into
 * the argument T and wraps it in KClass.
 */
package constant

import builtins.BuiltInNames
import descriptors.ModuleDescriptor
import descriptors.findClassAcrossModuleDependencies
import errors.ErrorKind
import errors.ErrorValues
import name.ClassId
import typeutil.asKotlinType
import types.Annotations
import types.KotlinType
import types.KotlinTypeFactory
import typesystem.TypeProjectionImpl
import typesystem.Variance

class ClassLiteralValue : ConstantValue<ClassLiteralValue.Value> {

    sealed class Value {
        data class LocalClass(val type: KotlinType) : Value()
        data class NormalClass(val value: ClassWithArrayDimensions) : Value()
    }

    constructor(classId: ClassId, arrayDimensions: Int) : super(Value.NormalClass(ClassWithArrayDimensions(classId, arrayDimensions)))

    constructor(value: Value) : super(value)

    override fun resolveType(module: ModuleDescriptor): KotlinType {
        val attributes = Annotations.EMPTY
        val kClass = module.builtIns.getBuiltInClass(BuiltInNames.FqNames.kClass.toSafe())

        // Binding value to a local val lets the when smart-cast it to each subclass.
        val argumentType = when (val value = value) {
            is Value.LocalClass -> {
                value.type
            }
            is Value.NormalClass -> {
                val classId = value.value.classId
                val arrayDimensions = value.value.arrayDimensions
                val classDescriptor = module.findClassAcrossModuleDependencies(classId)
                if (classDescriptor == null) {
                    // An unresolved class still yields a KClass type, with an error type as its argument
                    ErrorValues.create(ErrorKind.UNRESOLVED_KCLASS_CONSTANT_VALUE, classId.toString(), arrayDimensions.toString())
                } else {
                    var type = classDescriptor.defaultType.asKotlinType()
                    // Each dimension wraps the type in one more invariant array; a String class id
                    // with arrayDimensions 2 gives Array<Array<String>>, and 0 leaves the plain
                    // class type.
                    repeat(arrayDimensions) {
                        type = module.builtIns.getArrayType(Variance.INVARIANT, type)
                    }
                    type
                }
            }
        }

        return KotlinTypeFactory.simpleType(
            attributes,
            kClass,
            listOf(TypeProjectionImpl(argumentType))
        )
    }
}
