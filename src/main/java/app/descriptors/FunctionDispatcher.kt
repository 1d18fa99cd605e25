/*
 * Puts four unrelated one-argument functions into one Function1 class and picks the body by the
 * fqName index given at construction. Each body casts target and input to the types it expects.
 * Index 0 looks up a class by name in a package scope. Index 1 tests a node. Index 2 gathers the
 * items for a name, using a cached path when one is set. Any other index configures a builder and
 * returns Unit.
 */
package app.descriptors

import kotlin.jvm.functions.Function1
import Xc.k_2
import Xc.n_2
import rd.u_2
import vd.H_2
import vd.O_2

class FunctionDispatcher(val target: Any, val fqName: Int) : Function1<Any?, Any?> {
    // Each index selects a different function body sharing this class
    override fun invoke(input: Any?): Any? {
        // If target or input has the wrong type for the chosen index, the cast throws
        // ClassCastException.
        when (fqName) {
            0 -> {
                val name = input as Dd.f_2
                val module = (target as k_2).l()
                val packageFqName = n_2.l
                val scope = module.x(packageFqName).p()
                // A null lookup throws an AssertionError that reports the package-qualified name.
                val result = (scope as Nd.a_2).f(name, id.d_2.FROM_BUILTINS)
                    ?: throw AssertionError("Built-in class " + packageFqName.a(name) + " is not found")

                // Only an ad.e_2 result is returned; any other result throws an AssertionError.
                if (result is ad.e_2) return result
                throw AssertionError("Must be a class descriptor $name, but was $result")
            }
            1 -> {
                val node = input as ad.b_2
                return node.f() == ad.b_2.a_2.DECLARATION &&
                    Zc.c_2.j.containsKey(
                        Gd.j_2.g(node.e_5() as ad.e_2)
                    )
            }
            2 -> {
                val name = input as Dd.f_2
                val scope = target as u_2
                val cached = scope.c

                return when {
                    // When scope.c is set, the collection comes straight from its function and the
                    // filtering below is skipped.
                    cached != null -> (cached.f as Td.d_2.k_2).invoke(name) as Collection<*>
                    else -> run {
                        val items = ArrayList<Any?>()
                        scope.e.invoke().c(name).forEach { method ->
                            val descriptor = scope.t(method)
                            if (scope.r(descriptor)) {
                                items.add(descriptor)
                            }
                        }
                        // The filtered list is handed to scope.j before the same list is returned.
                        scope.j(name, items)
                        items
                    }
                }
            }
            else -> {
                val builder = input as O_2.a_2.a_3
                val qualifier = H_2.b
                val type = target as String
                builder.a(type, *arrayOf(qualifier))
                builder.a(type, qualifier)
                builder.b(Ld.c_2.BOOLEAN)
                return Unit
            }
        }
    }
}
