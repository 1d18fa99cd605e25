/*
 * Collects the names from l_2.NUMBER_TYPES, plus three n_2.a_2 entries, into a LinkedHashSet of
 * Dd.b_2. The set keeps this order and drops duplicates.
 */
package app.descriptors

import Xc.l_2
import Xc.n_2

object BuiltinFqNames {
    val fqNames: LinkedHashSet<Dd.b_2> = l_2.NUMBER_TYPES
        .map { n_2.l.a(it.getTypeName()) }
        .plus(n_2.a_2.f.g())
        .plus(n_2.a_2.h.g())
        .plus(n_2.a_2.j.g())
        .map { Dd.b_2(it.b(), it.a.f()) }
        .toCollection(LinkedHashSet())
}
