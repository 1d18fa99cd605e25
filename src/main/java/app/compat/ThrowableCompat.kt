/*
 * Calls Throwable.addSuppressed through reflection. The method is looked up once, when the nested
 * object is first used, and the call does nothing when no matching method was found.
 */
package app.compat

import java.lang.reflect.Method

open class ThrowableCompat {
    object AddSuppressedMethod {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            var supportedMethod: Method? = null
            for (method in methods) {
                if (method.name == "addSuppressed") {
                    val parameterTypes = method.parameterTypes
                    // Only the overload with exactly one Throwable parameter matches; any other
                    // parameter count yields null and fails the comparison.
                    if ((if (parameterTypes.size == 1) parameterTypes[0] else null) == Throwable::class.java) {
                        supportedMethod = method
                        break
                    }
                }
            }
            addSuppressedMethod = supportedMethod

            // getSuppressed is looked up as well, but the result is not kept.
            var i = 0
            while (i < methods.size && methods[i].name != "getSuppressed") {
                i++
            }
        }
    }

    /**
     * Adds exception to cause's suppressed list, or does nothing if the lookup found no method.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        AddSuppressedMethod.addSuppressedMethod?.invoke(cause, exception)
    }
}
