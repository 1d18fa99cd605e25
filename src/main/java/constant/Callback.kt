/*
 * A function object whose invoke depends on kind. Kind 0 returns target as a type and ignores the
 * argument. Kind 1 builds a package view for the given name in target's module. Kind 2 tells
 * whether target's computed JVM signature is a key of the special signatures. Other kinds build a
 * new ModuleContextImpl from target's fields, passing target itself and whether it has an outer
 * context.
 */
package constant

import descriptors.CallableDescriptor
import descriptors.PackageViewFactory
import descriptors.impl.PackageView
import jvmsignature.computeSignature
import lazy.ModuleContext
import lazy.ModuleContextImpl
import name.FqName
import signatures.SpecialSignatures
import types.KotlinType

class Callback(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> target as KotlinType
            1 -> {
                val fqName = p1 as FqName
                val module = (target as PackageViewFactory).module
                PackageView(module, fqName)
            }
            2 -> SpecialSignatures.signatures.containsKey(computeSignature(target as CallableDescriptor))
            else -> {
                val thisContext = target as ModuleContext
                ModuleContextImpl(
                    thisContext.components,
                    thisContext,
                    thisContext.element,
                    thisContext.outer != null,
                    thisContext.scope
                )
            }
        }
    }
}
