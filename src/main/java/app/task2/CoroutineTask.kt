package app.task2

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CoroutineTask<T>(
    val scope: LifecycleCoroutineScope,
    val onSuccess: (T) -> Unit,
    val onError: (Throwable) -> Unit,
    val block: suspend () -> T
) {
    /**
     * [Job] returned from [kotlinx.coroutines.launch].
     */
    var job: Job? = null
        /**
         * Set only by launchTask, after launch returns.
         */
        private set

    /**
     * Dispatcher the task block runs on.
     */
    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Callback block invoked upon [Job] cancellation.
     */
    val onCancel: () -> Unit = {  }


    /**
     * Kept so LaunchInternalCoroutine can dismiss it when the task ends. It is null while no
     * dialog is showing.
     */
    var dialog: AlertDialog? = null

    /** Launches this task with a progress dialog on [context]; see [launchTask]. */
    fun launch(context: Context): Job = launchTask(this, context)

    companion object {

        /**
         * Launches a [CoroutineTask] with a progress dialog and returns the reference to the running [Job].
         */
        fun <T> launchTask(
            task: CoroutineTask<T>,
            context: Context,
        ): Job {
            // cancelable is false, so the dialog's cancel callback never cancels the job.
            val job = task.scope.launch(
                block = LaunchInternalCoroutine(
                    showDialog = true,
                    context = context,
                    task = task,
                    title = null,
                    cancelable = false
                )
            )
            task.job = job
            return job
        }
    }

}
