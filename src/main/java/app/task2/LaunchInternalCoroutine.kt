/*
 * Runs a CoroutineTask inside the launched coroutine: shows an optional loading dialog, runs the
 * block on task.dispatcher, then passes the result to onSuccess, cancellation to onCancel and
 * other throwables to onError. task.dialog holds the dialog until finally dismisses it; the
 * dialog's cancel callback reads task.job, which launchTask sets after launch returns.
 */
package app.task2

import android.content.Context
import app.dialog2.showLoading
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Runs the given [CoroutineTask] inside a launched coroutine and reports the outcome to its callbacks.
 */
class LaunchInternalCoroutine<T>(
    private val showDialog: Boolean,
    private val context: Context?,
    private val task: CoroutineTask<T>,
    private val title: String?,
    private val cancelable: Boolean
) : suspend (CoroutineScope) -> Unit {

    /**
     * Runs the task's block on the task's dispatcher.
     */
    class ResultCoroutine<T>(
        private val task: CoroutineTask<T>
    ) : suspend (CoroutineScope) -> T {

        override suspend fun invoke(scope: CoroutineScope): T {
            return task.block()
        }
    }

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            if (showDialog) {
                // A null context throws here, inside try, so it reaches onError instead of
                // escaping.
                val dialog = showLoading(
                    requireNotNull(context),
                    title,
                    cancelable
                ) { _, _ ->
                    if (cancelable) task.job?.cancel()
                }
                task.dialog = dialog
                dialog.show()
            }
            val result = withContext(task.dispatcher, ResultCoroutine(task))
            task.onSuccess(result)
        } catch (e: CancellationException) {
            task.onCancel()
            throw e
        } catch (e: Throwable) {
            task.onError(e)
        } finally {
            task.dialog?.dismiss()
            task.dialog = null
        }
    }

}
