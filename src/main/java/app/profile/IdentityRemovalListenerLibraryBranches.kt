package app.profile

import app.adapters.SuccessListenerAdapter
import app.client.TaskProvider
import app.handlers.FailureAction
import app.listeners.ResultActionListener
import com.google.android.gms.tasks.TaskExecutors
import io.sentry.L_2
import ir.caldenix.profile.ui.ProfilePage
import java.util.concurrent.atomic.AtomicReference

/**
 * The cases of [IdentityRemovalListener] whose values are library internals that R8 merged into
 * the class (Sentry's scope callback, a Play services task continuation). Nothing in the app
 * passes these values and the types they name exist nowhere in the project, so the file is kept
 * out of the build (README, "Kept out").
 */

/**
 * Both values must be AtomicReferences; each receives one value read from scope.
 */
@Suppress("UNCHECKED_CAST")
internal fun IdentityRemovalListener.j(first: Any?, second: Any?, scope: L_2) {
    (first as AtomicReference<Any?>).set(scope.z())
    (second as AtomicReference<Any?>).set(scope.k())
}

/**
 * Expects a TaskProvider and a ProfilePage. The success listener runs on TaskExecutors.MAIN.
 */
internal fun IdentityRemovalListener.onFailure(first: Any?, second: Any?, e: Exception) {
    val task = (first as TaskProvider).createTask()
    val page = second as ProfilePage
    val successListener = SuccessListenerAdapter(ResultActionListener(page, 1), 5)
    task.addSuccessListener(TaskExecutors.MAIN, successListener)
    task.addFailureListener(FailureAction(page, 4))
}
