/*
 * Links a finished Result to a TaskCompletionSource through a continuation: onResult schedules a
 * TaskRunnable, built from this bridge and the result, on the executor. The success, failure and
 * cancel callbacks settle the completion source with a value, an exception or a cancellation. The
 * runnable gets this object, which gives it the continuation and these callbacks.
 */
package app.tasks2;

import attribution.TaskRunnable;

import java.util.concurrent.Executor;

public final class TaskBridge<TResult, TContinuationResult> implements SuccessListener<TContinuationResult>, FailureListener, CancellationListener, ResultListener {
    public final Continuation continuation;
    public final Executor executor;
    public final TaskCompletionSource completionSource;

    public TaskBridge(Executor executor, Continuation continuation, TaskCompletionSource taskCompletionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = taskCompletionSource;
    }

    @Override
    public final void onResult(Result result) {
        this.executor.execute(new TaskRunnable(this, result));
    }

    @Override
    public final void onCanceled() {
        this.completionSource.cancel();
    }

    @Override
    public final void onFailure(Exception exc) {
        this.completionSource.setException(exc);
    }

    @Override
    public final void onSuccess(TContinuationResult tcontinuationresult) {
        this.completionSource.setResult(tcontinuationresult);
    }
}
