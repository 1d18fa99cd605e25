/*
 * Helpers that merge collections into insertion-ordered sets and gather non-null, non-empty member
 * scopes into a compact set.
 */
package synenex

import metadata.MemberScope
import setutil.CompactSet

fun <T> union(a: Collection<T>?, collection: Collection<T>): Collection<T>? {
    if (collection.isEmpty()) {
        return a
    }
    if (a == null) {
        return collection
    }
    // An existing LinkedHashSet is modified in place and returned, so the caller's set changes;
    // any other input is copied first.
    if (a is LinkedHashSet) {
        val lhs = a as LinkedHashSet<T>
        lhs.addAll(collection)
        return lhs
    }
    val result: LinkedHashSet<T> = LinkedHashSet(a)
    result.addAll(collection)
    return result
}

fun filterOutDefault(list: ArrayList<MemberScope?>): CompactSet<MemberScope?> {
    val result = CompactSet<MemberScope?>()
    for (element in list) {
        if (element != null && element != MemberScope.EmptyMemberScope) {
            result.add(element)
        }
    }
    return result
}
