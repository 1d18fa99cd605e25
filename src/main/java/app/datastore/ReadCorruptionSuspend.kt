/*
 * Returns a d_2 of h()'s value, its hash code (0 when null) and a count: f().e() when
 * corruptionSupport is set, otherwise preLockVersion.
 */
package app.datastore

import app.datastore.d_2
import app.datastore.m_2

suspend fun <T> m_2<T>.readCorruptionSuspend(
    preLockVersion: Int,
    corruptionSupport: Boolean
): d_2<T> {
    val data = h()
    val count = if (corruptionSupport) {
        f().e()
    } else preLockVersion
    return d_2(data, data?.hashCode() ?: 0, count)
}
