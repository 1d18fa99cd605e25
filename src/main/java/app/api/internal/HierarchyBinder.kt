/*
 * HierarchyBinder holds one untyped owner and casts it differently for each of its two unrelated
 * jobs. As a DFS neighbor source, it lists a class's direct supertypes and uses the owner as a
 * JvmBuiltInsCustomizer to swap in a Java analogue where one exists. bindStatement instead reads
 * the owner as a MeasurementClient and picks a logger channel from severity and client/server
 * flags.
 */
package app.api.internal

import app.measurement.MeasurementClient
import app.measurement.MeasurementService
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.utils.DFS

class HierarchyBinder(@JvmField val owner: Any?) : DFS.Neighbors<ClassDescriptor> {

    constructor(owner: ClientState) : this(owner as Any?)

    override fun getNeighbors(current: ClassDescriptor): Iterable<ClassDescriptor> {
        // Supertypes whose declaration is not a ClassDescriptor are dropped by mapNotNull rather
        // than failing.
        return current.typeConstructor.supertypes.mapNotNull {
            val descriptor = it.constructor.declarationDescriptor?.original as? ClassDescriptor
            descriptor?.let { superClass ->
                with(owner as JvmBuiltInsCustomizer) { superClass.getJavaAnalogue() } ?: superClass
            }
        }
    }

    fun bindStatement(type: Int, functionIdentifier: String, arguments: List<Any?>, isServer: Boolean, isClient: Boolean) {
        val logger = ((owner as MeasurementClient).host as MeasurementService).logger
        MeasurementService.checkActive(logger)
        // The type is shifted down by one: 1 gives debug, 2 the error family, 4 verbose and 5 the
        // warning family; 3 and any other value fall to info.
        val subject = when (type - 1) {
            0 -> logger.debug
            // isServer outranks isClient, and when neither is set the plain error channel is used.
            1 -> if (isServer) logger.serverError else if (!isClient) logger.error else logger.clientError
            3 -> logger.verbose
            4 -> if (isServer) logger.serverWarning else if (!isClient) logger.warning else logger.clientWarning
            else -> logger.info
        }
        // Zero or more than three arguments log only the identifier and drop the arguments; logOne
        // takes its argument before the identifier, unlike the other overloads.
        when (arguments.size) {
            1 -> subject.logOne(arguments[0], functionIdentifier)
            2 -> subject.logTwo(functionIdentifier, arguments[0], arguments[1])
            3 -> subject.logThree(functionIdentifier, arguments[0], arguments[1], arguments[2])
            else -> subject.log(functionIdentifier)
        }
    }
}
