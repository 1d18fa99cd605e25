package scopes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.plus
import java.util.concurrent.ConcurrentHashMap

private val childScopes = ConcurrentHashMap<String, CoroutineScope>()

/**
 * The child scope of this scope kept under [name]: cancelling it stops only the work launched in
 * it, and the next call after a cancel gives a fresh one.
 */
fun CoroutineScope.childScope(name: String): CoroutineScope =
    childScopes.compute(name) { _, current ->
        if (current != null && current.isActive) current
        else this + SupervisorJob(coroutineContext[Job])
    }!!
