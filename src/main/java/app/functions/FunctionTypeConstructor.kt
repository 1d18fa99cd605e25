/*
 * Supplies the supertypes of a function class descriptor. Plain and suspend function kinds each
 * get one supertype from FunctionTypes.create, with the flag true only for suspend. Every other
 * kind gets an empty list.
 */
package app.functions

import app.descriptors.ClassDescriptor
import app.metadata.AbstractTypeConstructor
import app.sync2.StorageManager
import app.types.KotlinType

internal class FunctionTypeConstructor(
    storageManager: StorageManager,
    descriptor: ClassDescriptor
) : AbstractTypeConstructor(storageManager, descriptor) {

    override fun computeSupertypes(): List<KotlinType> {
        val functionClass = descriptor as FunctionClassDescriptor
        val kind = functionClass.kind
        if (kind == FunctionClassKind.Function) {
            return listOf(FunctionTypes.create(functionClass, false))
        } else if (kind == FunctionClassKind.SuspendFunction) {
            return listOf(FunctionTypes.create(functionClass, true))
        } else {
            return emptyList()
        }
    }
}
